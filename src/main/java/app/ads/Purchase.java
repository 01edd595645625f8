/*
 * Parses one purchase record from its JSON text, keeping the raw JSON, the signature and the given
 * item type; toString shows the type and raw JSON.
 */
package app.ads;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    String itemType;
    private String orderId;
    private String packageName;
    public String sku;
    private long purchaseTime;
    private int purchaseState;
    private String developerPayload;
    public String token;
    private String originalJson;
    private String signature;


    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        originalJson = jsonPurchaseInfo;
        // Malformed JSON throws JSONException; missing keys do not, since optString gives an empty
        // string and optLong and optInt give 0.
        JSONObject o = new JSONObject(originalJson);
        orderId = o.optString("orderId");
        packageName = o.optString("packageName");
        // sku is read from the productId key.
        sku = o.optString("productId");
        purchaseTime = o.optLong("purchaseTime");
        purchaseState = o.optInt("purchaseState");
        developerPayload = o.optString("developerPayload");
        // token prefers the token key and falls back to purchaseToken, then to an empty string.
        token = o.optString("token", o.optString("purchaseToken"));
        this.signature = signature;
    }

    @Override
    public final String toString() { return "PurchaseInfo(type:" + itemType + "):" + originalJson; }
}
