/*
 * Immutable record of an ad response JSON object, its ad unit id, an extra string, and the name
 * read from the given SdkVersionParcel.
 */
package app.ads;

import org.json.JSONObject;

@RuntimeMarker
public final class AdResponse {
    final JSONObject response;
    final String adUnitId;
    final String extra;
    final String sizeName;

    public AdResponse(String paramAdUnitId, SdkVersionParcel paramAdSize, String extra, JSONObject paramResponse) {
        // A null paramAdSize throws NullPointerException here.
        this.sizeName = paramAdSize.name;
        this.response = paramResponse;
        this.adUnitId = paramAdUnitId;
        this.extra = extra;
    }
}
