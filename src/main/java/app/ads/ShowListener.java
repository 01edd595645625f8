/*
 * Reacts to an ad web view being shown by sending an onshow JavaScript event. Its JSON payload
 * carries the view's adInfo.first under the key version, and a JSON conversion failure sends
 * nothing.
 */
package app.ads;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class ShowListener implements AdWebViewClient.Listener {
    private AdOverlayView owner;

    ShowListener(AdOverlayView dispatcher) { this.owner = dispatcher; }

    @Override
    public final void onShow(AdWebView view) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("version", view.adInfo.first);
        try {
            JSONObject object = AdUtils.mapToJson(map);
            view.sendJs("onshow", object);
        } catch (JSONException e) {
            return;
        }
    }
}
