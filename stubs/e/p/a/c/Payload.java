// Part of the conversion-kit stand-in: the fields of one conversion event, numbered as they are
// written.
package e.p.a.c;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Payload {
    public final List<Map.Entry<Integer, Object>> fields = new ArrayList<>();

    public Payload add(int number, Object value) {
        fields.add(new AbstractMap.SimpleEntry<>(number, value));
        return this;
    }
}
