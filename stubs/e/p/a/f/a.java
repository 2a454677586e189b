// Stand-in for the conversion kit's metrics.
package e.p.a.f;

import app.events.core.j_2;

public enum a {
    TRACK_EVENT_LATENCY, TRACK_EVENT_SUCCEED, TRACK_EVENT_ERROR;

    /** An event of this metric with one dimension. */
    public j_2<a> a(String key, String value) {
        return new j_2<>(this).a(key, value);
    }
}
