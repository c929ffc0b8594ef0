// Stand-in for Play Billing (not served here): the one-time purchase offer of a product.
package unnamed;

import org.json.JSONObject;

public final class OfferDetails {
    public final String offerToken;
    public final String formattedPrice;

    public OfferDetails(JSONObject json) {
        this.offerToken = json.optString("offerIdToken", null);
        this.formattedPrice = json.optString("formattedPrice");
    }
}
