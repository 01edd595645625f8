/*
 * Command handler that passes an isVisible flag to every web view entry of its tracker as an
 * onAdVisibilityChanged script call.
 */
package app.ads;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class VisibilityHandler implements CommandHandler {
    private VisibilityTracker tracker;

    VisibilityHandler(VisibilityTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void handle(AdWebView webView, HashMap params) {
        if (!this.tracker.matchesParams(params)) {
            return;
        }
        if (!params.containsKey("isVisible")) {
            return;
        }
        // Only "1" or "true" count as visible; any other value, such as "0" or "yes", counts as
        // not visible.
        boolean isVisible = "1".equals(params.get("isVisible")) || "true".equals(params.get("isVisible"));
        for (WebViewEntry entry : this.tracker.webViewEntries) {
            // The flag is normalized to "1" or "0" before it is sent.
            Map visibility = new HashMap<>();
            visibility.put("isVisible", isVisible ? "1" : "0");
            AdWebView target = entry.webView;
            JSONObject json;
            try {
                json = AdUtils.mapToJson(visibility);
            } catch (JSONException e) {
                // An entry whose map cannot be turned into JSON is skipped, and the remaining
                // entries still get the call.
                continue;
            }
            target.sendJs("onAdVisibilityChanged", json);
        }
    }
}
