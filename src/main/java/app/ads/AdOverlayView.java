package app.ads;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdActivity;

/**
 * The ad overlay: the root view of the overlay activity. It shows the ad's web view (the overlay
 * info's AdWebView) full screen with a close button in the top right corner, is that view's
 * dispatcher and overlay host while attached, and passes every touch to the debug gesture detector
 * before the web view gets it. Its activity takes the info's orientation and hands it its pause,
 * resume and finish: the info's controller pauses and resumes its video, and its lifecycle is told
 * once that the overlay is closed. While it shows, a host that is the info's lifecycle holds it as
 * its state's overlay.
 */
@RuntimeMarker
public final class AdOverlayView extends FrameLayout {
    final AdActivity activity;
    final AdWebView webView;
    final CloseButtonLayout closeButton;
    private final DebugGestureDetector gestureDetector;
    private final AdOverlayInfo info;
    private boolean closed;

    private AdOverlayView(AdActivity activity, AdOverlayInfo info) {
        super(activity);
        this.activity = activity;
        this.webView = info.overlayListener;
        this.info = info;
        activity.setRequestedOrientation(info.orientation);
        // The debug dialog lists the entries of the query of the overlay's url, if it has one.
        this.gestureDetector = new DebugGestureDetector(activity, info.url != null ? Uri.parse(info.url).getEncodedQuery() : null);
        setBackgroundColor(Color.BLACK);
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A 32 dp button centred in a 50 dp square; the whole square closes.
        closeButton = new CloseButtonLayout(activity, 32);
        int size = AdUtils.dpToPx(activity, 50);
        addView(closeButton, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        // A custom close asked for before the overlay was shown was only stored on the view.
        synchronized (webView.lock) {
            closeButton.closeButton.setVisibility(info.useCustomClose || webView.customClose ? View.INVISIBLE : View.VISIBLE);
            webView.setDispatcher(this);
        }
        if (info.lifecycleCallbacks instanceof LocalAdManager) {
            ((LocalAdManager) info.lifecycleCallbacks).state.overlay = new LocalAdManager.Overlay(webView);
        }
    }

    /**
     * Shows the overlay that the intent's AdOverlayInfo describes in the activity, then tells the
     * page it is shown, and returns the overlay. Without readable info, or without a web view in
     * it, the activity finishes and there is none.
     */
    public static AdOverlayView show(AdActivity activity, Intent intent) {
        AdOverlayInfo info = AdOverlayInfo.getFromIntent(intent);
        if (info == null || info.overlayListener == null) {
            activity.finish();
            return null;
        }
        AdOverlayView overlay = new AdOverlayView(activity, info);
        activity.setContentView(overlay);
        new ShowListener(overlay).onShow(overlay.webView);
        return overlay;
    }

    /** The activity paused. */
    public void pause() {
        if (info.overlayController != null) {
            info.overlayController.pauseVideo();
        }
    }

    /** The activity resumed. */
    public void resume() {
        if (info.overlayController != null) {
            info.overlayController.resumeVideo();
        }
    }

    /** The activity is finishing: the overlay ends. */
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (info.lifecycleCallbacks != null) {
            info.lifecycleCallbacks.close();
        }
    }

    /** Sees every touch on its way to the web view and the close button; never takes it. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        gestureDetector.handleMotionEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /** Once the activity's views are gone the web view no longer has this overlay. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (webView.getDispatcher() == this) {
            webView.setDispatcher(null);
        }
    }
}
