package app.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local ad manager. It turns an ad request into an AdRequestInfoParcel for this app, runs
 * ConfigLoader off the main thread and, on the main thread, shows the response's HTML in an ad
 * web view inside its container view, then tells the listener. A response with a refresh
 * interval schedules the next request through AdRefreshScheduler. It is also the overlay
 * controller of its ad web views: clicked URLs get the touch signals of its DeferredSignalProvider.
 */
public final class LocalAdManager extends AdManager.Stub
        implements Releasable, OverlayController, OverlayLifecycle {

    /** What the touch signals are made for: this host's context and ad size. */
    public static final class HostRequest {
        public final Context context;
        public final AdSize adSize;

        public HostRequest(Context context, AdSize adSize) {
            this.context = context;
            this.adSize = adSize;
        }
    }

    /** The view that getView hands to the ad view; the ad web view is its child. */
    public static final class Container {
        public final FrameLayout view;

        Container(Context context) {
            this.view = new FrameLayout(context);
        }
    }

    /** The ad on show: adView is null until the first ad is loaded. */
    public static final class AdState {
        public AdFrame adView;
    }

    /** One shown ad: its web view, and the listener told of configuration changes. */
    public static final class AdFrame {
        public final AdWebView webView;
        public final LocalAdManager listener;

        AdFrame(AdWebView webView, LocalAdManager listener) {
            this.webView = webView;
            this.listener = listener;
        }
    }

    /** The overlay open for this host's ad, if any, and whether its activity is being finished. */
    public static final class OverlayState {
        public Overlay overlay;
        public boolean finishing;
    }

    /** An open overlay: holder is the ad web view it shows, whose dispatcher has its activity. */
    public static final class Overlay {
        public final AdWebView holder;

        public Overlay(AdWebView holder) {
            this.holder = holder;
        }
    }

    private final Context context;
    private final AdSize adSize;
    private final String adUnitId;
    private final SdkVersionParcel sizeParcel;
    private final DeferredSignalProvider signals;
    private final ConfigChangeListener configListener;

    public final Container container;
    public final AdRefreshScheduler scheduler;
    public final AdState adState = new AdState();
    public final OverlayState state = new OverlayState();
    public volatile boolean destroyed;

    /** Clicks and touches on the shown ad. */
    final HostState hostState = new HostState((byte) 0);
    /** The view a native ad's adapter handed over, and whether its impression was recorded. */
    View attachedView;
    boolean impressionRecorded;
    /** The native ad of the last load: null after an HTML ad, a failed load and release. */
    NativeClickNotifier.ClickListener loadedNativeAd;

    private RemoteAdListener adListener;
    private AppEventListenerAdapter appEventListener;

    public LocalAdManager(Context context, AdSize adSize, String adUnitId,
            AdManagerListener managerListener, SdkVersionParcel sizeParcel) {
        this.context = context;
        this.adSize = adSize;
        this.adUnitId = adUnitId;
        this.sizeParcel = sizeParcel;
        this.container = new Container(context);
        this.scheduler = new AdRefreshScheduler(this);
        this.signals = new DeferredSignalProvider(new HostRequest(context, adSize));
        this.configListener = new ConfigChangeListener(this);
        context.registerComponentCallbacks(configListener);
    }

    @Override
    public IObjectWrapper getView() {
        return ObjectWrapper.wrap(container.view);
    }

    /** Every ad is shown at the configured size. */
    @Override
    public AdSize getAdSize() {
        return adSize;
    }

    @Override
    public void setAdListener(RemoteAdListener listener) {
        this.adListener = listener;
    }

    /** The local host tells of clicks through the ad listener only. */
    @Override
    public void setAdClickListener(AdClickListenerWrapper listener) {
    }

    /** The ad's page sends its app events, whatever their names, to the listener. */
    @Override
    public void setAppEventListener(AppEventListenerAdapter listener, String appEventName) {
        this.appEventListener = listener;
    }

    /** Starts a request unless the host is destroyed; true when started. */
    @Override
    public boolean loadAd(AdRequestParcel request) {
        return requestAd(request);
    }

    /** Runs ConfigLoader for the request; the response comes back on the main thread. */
    public boolean requestAd(AdRequestParcel request) {
        if (destroyed) {
            return false;
        }
        final AdRequestInfoParcel requestInfo = buildRequestInfo(request);
        new BaseLoader.ConfigLoader(context, requestInfo, new AdResponseCallback() {
            @Override
            public void onResult(final AdResponseParcel response) {
                AdUtils.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showResponse(requestInfo, response);
                    }
                });
            }
        }).execute();
        return true;
    }

    private AdRequestInfoParcel buildRequestInfo(AdRequestParcel request) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return new AdRequestInfoParcel(new AdRequestInfoParcel.Code(new Bundle(), request, adSize,
                context.getPackageName(), context.getApplicationInfo(), packageInfo, adUnitId,
                request.contentUrl, sizeParcel, new Bundle(), new Bundle(), request.matched),
                adUnitId);
    }

    /**
     * On the main thread: a failed response (any code but -2) goes to onAdFailedToLoad. A body
     * that is a JSON object is a native ad, built by AdFetchTask and handed to deliverResult.
     * Otherwise the body, HTML, replaces the shown ad and the listener gets onAdLoaded. The
     * response's expiryMillis is its refresh interval: when positive, the next request is
     * scheduled for then.
     */
    void showResponse(AdRequestInfoParcel requestInfo, AdResponseParcel response) {
        if (destroyed) {
            return;
        }
        if (response.resultCode != -2) {
            notifyFailed(response.resultCode);
            return;
        }
        JSONObject nativeAd = nativeAd(response.body);
        if (nativeAd != null) {
            new AdFetchTask(context, this, new Sentinel(), new LoadedAd.ResponseInput(requestInfo,
                    response, null, adSize, -2, response.lastUpdated, SystemClock.elapsedRealtime(),
                    nativeAd), this).execute();
            return;
        }
        loadedNativeAd = null;
        AdWebView webView = AdWebView.create(context, adSize, false, false, this, sizeParcel);
        webView.client.setUp(this, this, this, this, false, this, hostState);
        if (appEventListener != null) {
            webView.client.handlers.put("/appEvent", new AppEventHandler(appEventListener));
        }
        webView.loadDataWithBaseURL(response.url, response.body, "text/html", "UTF-8", null);
        AdFrame old = adState.adView;
        container.view.removeAllViews();
        container.view.addView(webView, new FrameLayout.LayoutParams(
                adSize.widthPixels, adSize.heightPixels));
        adState.adView = new AdFrame(webView, this);
        if (old != null) {
            old.webView.destroy();
        }
        notifyLoaded();
        if (response.expiryMillis > 0) {
            scheduler.schedule(requestInfo.adSlot, response.expiryMillis);
        }
    }

    private static JSONObject nativeAd(String body) {
        if (body == null || !body.trim().startsWith("{")) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    /** A native ad's response, delivered on the main thread by AdFetchTask; the ad is kept. */
    public void deliverResult(LoadedAd response) {
        if (destroyed) {
            return;
        }
        if (response.resultCode != -2) {
            notifyFailed(response.resultCode);
            return;
        }
        loadedNativeAd = response.nativeAd;
        notifyLoaded();
    }

    private void notifyLoaded() {
        if (adListener != null) {
            try {
                adListener.onAdLoaded();
            } catch (RemoteException e) {
            }
        }
    }

    /** A failed load leaves no native ad. */
    private void notifyFailed(int errorCode) {
        loadedNativeAd = null;
        if (adListener != null) {
            try {
                adListener.onAdFailedToLoad(errorCode);
            } catch (RemoteException e) {
            }
        }
    }

    /** The view a native ad's adapter unwrapped. */
    public void attachView(View view) {
        this.attachedView = view;
    }

    public void recordImpression() {
        this.impressionRecorded = true;
    }

    /** A click on a native ad is a click on the ad: the listener hears the app is left. */
    public void recordClick() {
        hostState.clicked = true;
        if (adListener != null) {
            try {
                adListener.onAdLeftApplication();
            } catch (RemoteException e) {
            }
        }
    }

    /** Passes a configuration change to the shown ad's page. */
    public void onConfigChanged() {
        AdFrame frame = adState.adView;
        if (frame == null) {
            return;
        }
        JSONObject args = new JSONObject();
        try {
            args.put("orientation", context.getResources().getConfiguration().orientation);
        } catch (JSONException e) {
        }
        frame.webView.sendJs("onConfigurationChanged", args);
    }

    /** Destroys the host: no more loads or refreshes, and the shown ad's web view goes. */
    @Override
    public void release() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        loadedNativeAd = null;
        scheduler.paused = true;
        scheduler.handler.removeCallbacks(scheduler.refreshTask);
        context.unregisterComponentCallbacks(configListener);
        AdFrame frame = adState.adView;
        adState.adView = null;
        if (frame != null) {
            container.view.removeView(frame.webView);
            frame.webView.destroy();
        }
    }

    @Override
    public void pauseVideo() {
        AdFrame frame = adState.adView;
        if (frame != null) {
            frame.webView.onPause();
        }
    }

    @Override
    public void resumeVideo() {
        AdFrame frame = adState.adView;
        if (frame != null) {
            frame.webView.onResume();
        }
    }

    /** The overlay was closed. */
    @Override
    public void close() {
        state.overlay = null;
        if (adListener != null) {
            try {
                adListener.onAdClosed();
            } catch (RemoteException e) {
            }
        }
    }

    /** Web URLs clicked in the ad get the touch signals added. */
    @Override
    public boolean shouldIntercept(Uri uri) {
        String scheme = uri.getScheme();
        return uri.isHierarchical() && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    /** Adds the touch signals as the "signals" parameter; AppException when there are none. */
    @Override
    public Uri intercept(Uri uri, Context context) throws AppException {
        String value = signals.getSignals(context);
        if (value == null || value.isEmpty()) {
            throw new AppException("No touch signals for " + uri);
        }
        return uri.buildUpon().appendQueryParameter("signals", value).build();
    }

    @Override
    public SignalProvider touch() {
        return signals;
    }
}
