// Stand-in for the conversion kit's request context: the app the event comes from.
package e.p.a.g;

public class a {
    public final String packageName;

    public a(String packageName) {
        this.packageName = packageName;
    }
}
