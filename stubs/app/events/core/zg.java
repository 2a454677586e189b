// Stand-in for the conversion kit's metrics reporter interface.
package app.events.core;

public interface zg {
    /** A timing, in milliseconds. */
    void a(e.p.a.f.a metric, long value);

    /** A counted event. */
    void a(j_2<?> event, long count);
}
