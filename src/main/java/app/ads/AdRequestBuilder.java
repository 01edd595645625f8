package app.ads;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the two things AdRequestLoader needs besides HTTP: the description of a request that the
 * ad service's script turns into an ad URL, and the response for an ad given as text.
 */
@RuntimeMarker
public final class AdRequestBuilder {
    private AdRequestBuilder() {
    }

    /**
     * Turns an "_ad" text into the response, as fetchResponse would for a server's reply. A text
     * that is a JSON object gives the response's fields: "url" and "body", and every other member
     * is read as the ad server's header of that name (a string, or an array of strings), e.g.
     * {"body": "&lt;html&gt;...", "X-Afma-Refresh-Millis": "true"}. Any other text is the ad's
     * body itself, with no url and no header fields.
     */
    public static AdResponseParcel buildResponse(Context context, AdRequestInfoParcel requestInfo, String adText) {
        long requestStart = SystemClock.elapsedRealtime();
        AdResponseBuilder response = new AdResponseBuilder();
        try {
            JSONObject ad = new JSONObject(adText);
            response.url = ad.optString("url", null);
            response.body = ad.optString("body", null);
            Map<String, List<String>> headers = new HashMap<>();
            for (Iterator<String> keys = ad.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (key.equals("url") || key.equals("body")) {
                    continue;
                }
                List<String> values = new ArrayList<>();
                JSONArray array = ad.optJSONArray(key);
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        values.add(array.getString(i));
                    }
                } else {
                    values.add(ad.getString(key));
                }
                headers.put(key, values);
            }
            response.applyHeaders(headers);
        } catch (JSONException e) {
            response = new AdResponseBuilder();
            response.body = adText;
        }
        return response.build(requestStart);
    }

    /**
     * The request as the JavaScript text of a JSON object, the argument of the script's
     * AFMA_buildAdURL: ad unit, app, size, the request's targeting, the device's state and the
     * experiment ids of the slot config (absent ones are left out). Null if it can't be built.
     */
    public static String buildAdUrl(AdRequestInfoParcel requestInfo, DeviceSnapshot device, String coreExperimentId,
            String autoClickExperimentId, String appContextExperimentId) {
        try {
            JSONObject json = new JSONObject();
            json.put("ad_unit", requestInfo.adUnitId);
            if (requestInfo.appInfo != null) {
                json.put("app", requestInfo.appInfo.packageName);
            }
            if (requestInfo.packageInfo != null) {
                json.put("app_version", requestInfo.packageInfo.versionCode);
            }
            if (requestInfo.adSize != null) {
                json.put("format", requestInfo.adSize.name);
                json.put("width", requestInfo.adSize.width);
                json.put("height", requestInfo.adSize.height);
            }
            if (requestInfo.adSizeParcel != null) {
                json.put("sdk", requestInfo.adSizeParcel.name);
            }
            AdRequestParcel slot = requestInfo.adSlot;
            if (slot != null) {
                if (slot.keywords != null) {
                    json.put("keywords", new JSONArray(slot.keywords));
                }
                json.put("test", slot.matched);
                json.put("content_url", slot.contentUrl);
            }
            json.put("network", device.activeNetworkType);
            json.put("mobile_network", device.networkType);
            json.put("metered", device.metered);
            json.put("carrier", device.networkOperator);
            json.put("country", device.country);
            json.put("language", device.language);
            json.put("screen_width", device.screenWidth);
            json.put("screen_height", device.screenHeight);
            json.put("density", (double) device.screenDensity);
            if (!Double.isNaN(device.batteryLevel) && !Double.isInfinite(device.batteryLevel)) {
                json.put("battery", device.batteryLevel);
            }
            json.put("charging", device.charging);
            json.put("music_active", device.musicActive);
            json.put("music_volume", device.musicVolume);
            json.put("ringer_mode", device.ringerMode);
            json.put("maps_app", device.hasMapsApp);
            json.put("browser_app", device.hasBrowserApp);
            json.put("play_services", device.playServicesVersion);
            JSONArray experiments = new JSONArray();
            for (String id : new String[] {coreExperimentId, autoClickExperimentId, appContextExperimentId}) {
                if (id != null) {
                    experiments.put(id);
                }
            }
            json.put("experiments", experiments);
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
