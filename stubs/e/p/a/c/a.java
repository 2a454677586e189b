// Stand-in for the conversion kit's payload encoder: writes the fields it is handed, in order.
package e.p.a.c;

import java.util.List;

import e.p.a.b.c_2;
import e.p.a.b.d_2;

public class a {
    public Payload a(List<String> appIds, d_2 eventInfo, e.p.a.g.a request, c_2 content) {
        Payload payload = new Payload();
        for (String appId : appIds) payload.add(1, appId);
        payload.add(2, eventInfo.type.name());
        payload.add(3, request.packageName);
        Object[] values = {content.itemCategory, content.itemIds, content.description, content.numItems, content.price,
                content.currency, content.paymentInfoAvailable, content.transactionId, content.searchString,
                content.signUpMethod, content.success, content.level, content.hashedEmail, content.hashedPhoneNumber};
        for (int i = 0; i < values.length; i++) payload.add(4 + i, values[i]);
        return payload;
    }
}
