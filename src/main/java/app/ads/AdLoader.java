package app.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a native ad from its response (AdFetchTask runs it on AdExecutor): its AdBuilder builds
 * the ad from the response's JSON, fetching the images through loadDrawable. A required image that
 * can't be had marks the loader failed (under lock) with code 2, a missing text field with code 0,
 * and the result then carries errorCode. The built ad gets the notifier of its host and page once
 * that page (the ad service's script, "gads:sdk_core_location", loaded by a LoadAdTask) has loaded.
 */
@RuntimeMarker
public final class AdLoader implements Callable<LoadedAd> {
    /** Builds a native ad from its JSON, fetching images through the owner. */
    public interface AdBuilder {
        NativeClickNotifier.ClickListener buildAd(AdLoader owner, JSONObject json) throws InterruptedException, ExecutionException, JSONException;
    }

    /** Guards failed and errorCode. */
    final Object lock = new Object();
    boolean failed;
    int errorCode;

    private final Context context;
    private final LocalAdManager host;
    private final Sentinel sentinel;
    private final DrawableDecoders decoders;
    private final LoadedAd.ResponseInput input;
    private final AdBuilder builder = new NativeAdBuilder();

    public AdLoader(Context context, LocalAdManager host, Sentinel sentinel, DrawableDecoders decoders,
            LoadedAd.ResponseInput input) {
        this.context = context;
        this.host = host;
        this.sentinel = sentinel;
        this.decoders = decoders;
        this.input = input;
    }

    @Override
    public final LoadedAd call() throws InterruptedException, ExecutionException {
        final JSONObject json = input.json;
        NativeClickNotifier.ClickListener built = null;
        try {
            built = builder.buildAd(this, json);
        } catch (JSONException e) {
            // A missing field fails the load; the code stays 0 unless an image set another.
            synchronized (lock) {
                failed = true;
            }
        }
        final NativeClickNotifier.ClickListener ad = built;
        synchronized (lock) {
            if (failed) {
                return new LoadedAd(new LoadedAd.ResponseInput(input.requestSlot, input.requestConfig,
                        input.format, input.target, errorCode, input.timeStart, input.timeEnd, json), null);
            }
        }
        String script = AdUtils.getBundle().getString("gads:sdk_core_location");
        if (script != null) {
            AdUtils.mainHandler.post(new LoadAdTask(sentinel, context, input.requestSlot.adSizeParcel,
                    new BridgeReadyListener() {
                        @Override
                        public void onBridgeReady(WebViewBridge bridge) {
                            ad.setPresenter(new NativeClickNotifier(host, bridge, json));
                        }
                    }, script));
        }
        AdResponseParcel config = input.requestConfig;
        // The slots as LoadedAd(ResponseInput, AdWebView) fills them, with the ad as the last.
        return new LoadedAd(input.requestSlot.adSlot, null, config.keywords, input.status, config.excludedIds,
                config.trackingIds, config.adSizeCode, config.expiryMillis, input.requestSlot.contentUrl,
                config.testMode, null, null, null, input.format, null, config.refreshMillis, input.target,
                config.timeoutMillis, input.timeStart, input.timeEnd, config.hostName, json, ad);
    }

    /**
     * Starts fetching the image whose URL is the JSON's member of that name. Without a URL the
     * image can't be had: a required one marks the loader failed; either way the future gives null.
     */
    @SuppressWarnings("unchecked")
    public final Future<Drawable> loadDrawable(JSONObject json, String name, boolean required) {
        BitmapDecoder decoder = new BitmapDecoder(this, required);
        String url = json.optString(name, null);
        if (TextUtils.isEmpty(url)) {
            decoder.getPlaceholder();
            return new CompletedFuture<Drawable>();
        }
        Future future = AdExecutor.submit(new DrawableFetcher(decoders, url, decoder));
        return (Future<Drawable>) future;
    }
}
