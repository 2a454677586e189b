// Stand-in for the conversion kit's message-to-bytes call: writes a payload's fields in the
// protocol-buffer wire format (strings length-delimited, numbers and flags as varints).
package app.events.core;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import e.p.a.c.Payload;

public class dd {
    public static byte[] a(Payload payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<Integer, Object> field : payload.fields) {
            Object value = field.getValue();
            if (value == null) continue;
            if (value instanceof String) {
                byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
                varint(out, (field.getKey() << 3) | 2);
                varint(out, bytes.length);
                out.write(bytes, 0, bytes.length);
            } else {
                long number = value instanceof Boolean ? ((Boolean) value ? 1 : 0) : ((Number) value).longValue();
                varint(out, field.getKey() << 3);
                varint(out, number);
            }
        }
        return out.toByteArray();
    }

    private static void varint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }
}
