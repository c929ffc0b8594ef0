// Stand-in for Play Billing (not served here): a purchase as the store reports it (its JSON).
// The stand-in billing client never reports one; only tests build them.
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class PurchaseRecord {
    public final String originalJson;
    public final JSONObject json;

    public PurchaseRecord(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    /** The product ids: "productIds" if present, else the single older "productId". */
    public ArrayList getProductIds() {
        ArrayList ids = new ArrayList();
        if (json.has("productIds")) {
            JSONArray array = json.optJSONArray("productIds");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    ids.add(array.optString(i));
                }
            }
        } else if (json.has("productId")) {
            ids.add(json.optString("productId"));
        }
        return ids;
    }

    /** The purchase token ("token", else "purchaseToken"); "" when absent. */
    public String getToken() {
        return json.optString("token", json.optString("purchaseToken"));
    }
}
