// Stand-in for the conversion kit's event info: the event's type.
package e.p.a.b;

public class d_2 {
    public final b type;

    public d_2(b type) {
        this.type = type;
    }
}
