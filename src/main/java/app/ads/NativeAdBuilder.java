/*
 * Builds a native ad from JSON by requesting the main and secondary images through the owning
 * AdLoader. It then creates an AppInstallAd for template "2" or a ContentAd for any other
 * template.
 */
package app.ads;

import android.graphics.drawable.Drawable;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

@RuntimeMarker
public final class NativeAdBuilder implements AdLoader.AdBuilder {
    @Override
    public final NativeClickNotifier.ClickListener buildAd(AdLoader owner, JSONObject json) throws InterruptedException, ExecutionException, JSONException {
        // Both futures are obtained before either get blocks, and each get can throw
        // InterruptedException or ExecutionException out of buildAd.
        Future<Drawable> image = owner.loadDrawable(json, "image", true);
        Future<Drawable> secondaryImage = owner.loadDrawable(json, "secondary_image", false);
        // Template "2" (the one its clicks report) is an app install ad: rating, store and price may
        // be missing.
        if ("2".equals(json.optString("template"))) {
            // headline, body and call_to_action are required, and getString throws JSONException
            // if one is missing; rating defaults to 0, and store and price to null.
            return new AppInstallAd(json.getString("headline"), image.get(), json.getString("body"), secondaryImage.get(),
                    json.getString("call_to_action"), json.optDouble("rating", 0), json.optString("store", null), json.optString("price", null));
        }
        // Any other template, including a missing one (optString gives ""), builds a content ad,
        // which also requires attribution.
        return new ContentAd(json.getString("headline"), image.get(), json.getString("body"), secondaryImage.get(), json.getString("call_to_action"), json.getString("attribution"));
    }
}
