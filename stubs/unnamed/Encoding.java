// Stand-in for Play Billing (not served here): the details of one product (its JSON).
// The stand-in billing client never returns any.
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class Encoding {
    public final JSONObject json;

    public Encoding(String originalJson) throws JSONException {
        this.json = new JSONObject(originalJson);
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getTitle() {
        return json.optString("title");
    }

    /** The one-time purchase offer, or null when the product has none. */
    public OfferDetails getOffer() {
        JSONObject offer = json.optJSONObject("oneTimePurchaseOfferDetails");
        return offer == null ? null : new OfferDetails(offer);
    }
}
