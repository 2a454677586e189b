// Stand-in for the conversion kit's metric event: a metric with named dimensions.
package app.events.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class j_2<E> {
    public final E metric;
    public final Map<String, String> dimensions = new LinkedHashMap<>();

    public j_2(E metric) {
        this.metric = metric;
    }

    /** Adds a dimension and returns the same event. */
    public j_2<E> a(String key, String value) {
        dimensions.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return metric + dimensions.toString();
    }
}
