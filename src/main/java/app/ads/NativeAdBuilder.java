package app.ads;

import android.graphics.drawable.Drawable;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

@RuntimeMarker
public final class NativeAdBuilder implements AdLoader.AdBuilder {
    @Override
    public final NativeClickNotifier.Listener buildAd(AdLoader owner, JSONObject json) throws InterruptedException, ExecutionException, JSONException {
        // Both image loads are requested before waiting on either.
        Future<Drawable> image = owner.loadDrawable(json, "image", true);
        Future<Drawable> secondaryImage = owner.loadDrawable(json, "secondary_image", false);
        // getString throws JSONException if headline, body, call_to_action or attribution is
        // missing.
        return new ContentAd(json.getString("headline"), image.get(), json.getString("body"), secondaryImage.get(), json.getString("call_to_action"), json.getString("attribution"));
    }
}
