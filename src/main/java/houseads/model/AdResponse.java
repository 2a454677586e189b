/*
 * Wraps the server's JSON object, whose adItems array holds the ads.
 */
package houseads.model;

import java.util.List;

/** The ad server's answer. */
public class AdResponse {
    public List<AdItem> adItems;

    public List<AdItem> getAdItems() {
        return adItems;
    }
}
