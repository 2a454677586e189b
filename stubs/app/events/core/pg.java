// Stand-in for the conversion kit's default-argument helper of zg (the count defaults to 1).
package app.events.core;

public class pg {
    /** Bit 2 of mask means the count was not given. */
    public static void a(zg reporter, j_2<?> event, long count, int mask, Object unused) {
        reporter.a(event, (mask & 2) != 0 ? 1L : count);
    }
}
