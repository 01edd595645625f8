/*
 * Parses one product listing from JSON and keeps the raw text for toString.
 */
package app.ads;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {
	private String itemType;
	private String description;
	private String title;
    public String sku;
    private String type;
    private String json;
    private String price;


    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        json = jsonSkuDetails;
        // Only malformed JSON throws; missing keys become empty strings through optString, and sku
        // comes from productId.
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    @Override
    public final String toString() {
        return "SkuDetails:" + json;
    }
}
