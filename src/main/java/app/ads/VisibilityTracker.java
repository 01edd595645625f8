package app.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks the visibility of one shown ad (one per response, see TrackerRegistry). It listens to the
 * ad view's scroll and layout changes and to screen on/off broadcasts, and publishes the state to
 * the ad's page whenever it changes: {@code updateVisibility({...})} with hashCode (the
 * identifier the page sends back in its commands), isShown, isScreenOn, isStopped, rect (the view
 * on the screen, in dp) and screen (the screen and the ad web view, in dp).
 *
 * The page's commands, registered on its web view: /visibility (VisibilityHandler), /refreshVisibility
 * (RefreshVisibilityHandler) and /untrack (UntrackRequestHandler), each for the tracker whose hashCode they
 * carry.
 */
@RuntimeMarker
public final class VisibilityTracker implements ViewTreeObserver.OnScrollChangedListener,
        ViewTreeObserver.OnGlobalLayoutListener, AdSizeListener {
    final Object lock = new Object();
    TrackerRegistry registry;
    /** The ad's own web view (null if the response has none) and the tracker's identifier. */
    final WebViewEntry trackedAd;
    final ArrayList<WebViewEntry> webViewEntries = new ArrayList<>();
    final Context context;
    WeakReference<ViewTreeObserver> observerRef;
    BroadcastReceiver screenReceiver;
    volatile boolean trackingEnabled = true;
    /** Releasing it unregisters the page's commands. */
    Releasable trackingSession;
    private final WeakReference<View> viewRef;
    /** Guards lastState; taken after, never before, lock or the registry's lock. */
    private final Object stateLock = new Object();
    private volatile boolean paused;
    private volatile boolean stopped;
    private String lastState;

    public VisibilityTracker(Context context, AdSize adSize, LoadedAd response, View adView,
            SdkVersionParcel adSizeParcel) {
        this.context = context.getApplicationContext();
        this.viewRef = new WeakReference<>(adView);
        this.trackedAd = new WebViewEntry(response.config, Integer.toString(System.identityHashCode(this)));
        ViewTreeObserver observer = adView.getViewTreeObserver();
        this.observerRef = new WeakReference<>(observer);
        observer.addOnScrollChangedListener(this);
        observer.addOnGlobalLayoutListener(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        this.screenReceiver = new ScreenStateReceiver(this);
        this.context.registerReceiver(this.screenReceiver, filter);
        final AdWebView page = response.config;
        if (page != null) {
            webViewEntries.add(trackedAd);
            final CommandHandler visibility = new VisibilityHandler(this);
            final CommandHandler refresh = new RefreshVisibilityHandler(this);
            final CommandHandler untrack = new UntrackRequestHandler(this);
            page.client.handlers.put("/visibility", visibility);
            page.client.handlers.put("/refreshVisibility", refresh);
            page.client.handlers.put("/untrack", untrack);
            this.trackingSession = () -> {
                page.client.handlers.remove("/visibility", visibility);
                page.client.handlers.remove("/refreshVisibility", refresh);
                page.client.handlers.remove("/untrack", untrack);
            };
        }
        AdUtils.mainHandler.post(new UpdateStateTask(this));
    }

    /** Active until the page untracks it. */
    boolean isActive() {
        return trackingEnabled;
    }

    /** Whether a command carries this tracker's identifier as its hashCode. */
    boolean matchesParams(HashMap params) {
        return params != null && trackedAd.identifier.equals(params.get("hashCode"));
    }

    /** Publishes the state again, changed or not. */
    void refresh() {
        updateState(true);
    }

    @Override
    public final void onScrollChanged() {
        updateState(false);
    }

    @Override
    public final void onGlobalLayout() {
        updateState(false);
    }

    /** The activity showing the ad has started. */
    void onStart() {
        paused = false;
        updateState(false);
    }

    /** The activity showing the ad has stopped. */
    void onStop() {
        paused = true;
        updateState(false);
    }

    /** The activity showing the ad has resumed; its views settle first. */
    void onResume() {
        AdUtils.mainHandler.post(new UpdateStateTask(this));
    }

    /** The ad is no longer shown: a last state with isStopped goes to the page. */
    void stopTracking() {
        stopped = true;
        updateState(true);
    }

    /**
     * Measures the ad view's state and publishes it if it differs from the last one published or
     * if forced. Nothing is published once tracking is off.
     */
    void updateState(boolean force) {
        JSONObject json;
        synchronized (stateLock) {
            View view = viewRef.get();
            if (!trackingEnabled || view == null) {
                return;
            }
            // An observer of a view not yet attached is replaced by the window's on attach.
            observerRef = new WeakReference<>(view.getViewTreeObserver());
            try {
                json = buildState(view);
            } catch (JSONException e) {
                return;
            }
            String state = json.toString();
            if (!force && state.equals(lastState)) {
                return;
            }
            lastState = state;
        }
        Runnable task = new JsonDispatchTask(this, json);
        if (AdUtils.isMainThread()) {
            task.run();
        } else {
            AdUtils.mainHandler.post(task);
        }
    }

    private JSONObject buildState(View view) throws JSONException {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean screenOn = power == null || power.isInteractive();
        float density = context.getResources().getDisplayMetrics().density;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        JSONObject json = new JSONObject();
        json.put("hashCode", trackedAd.identifier);
        json.put("isShown", view.isShown());
        json.put("isScreenOn", screenOn);
        json.put("isStopped", paused || stopped);
        json.put("rect", new JSONObject()
                .put("x", Math.round(location[0] / density))
                .put("y", Math.round(location[1] / density))
                .put("width", Math.round(view.getWidth() / density))
                .put("height", Math.round(view.getHeight() / density)));
        if (trackedAd.webView != null) {
            ScreenMetrics metrics = new ScreenMetrics(trackedAd.webView, trackedAd.webView.getContext(), this);
            json.put("screen", new JSONObject()
                    .put("width", metrics.widthDp)
                    .put("height", metrics.heightDp)
                    .put("adWidth", metrics.viewWidth)
                    .put("adHeight", metrics.viewHeight));
        }
        return json;
    }

    /** Sends the state to every web view of the tracker. */
    void publishJson(JSONObject json) {
        for (WebViewEntry entry : webViewEntries) {
            entry.webView.sendJs("updateVisibility", json);
        }
    }
}
