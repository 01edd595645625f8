package app.ads;

import android.content.Context;
import android.util.Pair;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The ad's web view. Its page sends commands by navigating to
 * {@code afma://command/<name>?k=v&...}; its own {@link AdWebViewClient} (the web view
 * client) routes them to the handlers registered by name. What goes back to the page is a
 * {@code javascript:} call loaded into this view, under stateLock and never into a destroyed view.
 */
@RuntimeMarker
public final class AdWebView extends WebView {
    /** The web view client: command handlers and load callbacks. */
    public final AdWebViewClient client;
    /** Guards dispatcher and customClose together. */
    public final Object lock = new Object();
    /** Guards the destroyed state: no script is loaded into a view being destroyed. */
    public final Object stateLock = new Object();
    /** The overlay that shows this view, if any; set by setDispatcher. */
    public AdOverlayView dispatcher;
    /** Whether the page draws its own close button; stored while no overlay shows the view. */
    public boolean customClose;
    /** Rewrites clicked URLs and takes touch signals; may be null. */
    public OverlayController overlay;
    /** first: the SDK version name sent to the page; second: the settings it came from. */
    public final Pair<String, SdkVersionParcel> adInfo;
    private boolean destroyed;

    private AdWebView(Context context, OverlayController overlay, SdkVersionParcel adSettings) {
        super(context);
        this.overlay = overlay;
        this.adInfo = Pair.create(adSettings != null ? adSettings.name : null, adSettings);
        this.client = new AdWebViewClient(this);
        setWebViewClient(this.client);
        AdUtils.initializeWebView(this);
    }

    /**
     * Builds the view with its container and the handlers of HandlerRegistry registered. The two
     * flags (every caller passes false) and the size are not acted on.
     */
    public static AdWebView create(Context context, AdSize adSize, boolean flag1, boolean flag2,
                                  OverlayController overlay, SdkVersionParcel adSettings) {
        return new AdWebView(context, overlay, adSettings);
    }

    public AdOverlayView getDispatcher() {
        synchronized (this.lock) {
            return this.dispatcher;
        }
    }

    /** Called by the overlay that shows (or, with null, stops showing) this view. */
    public void setDispatcher(AdOverlayView dispatcher) {
        synchronized (this.lock) {
            this.dispatcher = dispatcher;
        }
    }

    public boolean isDestroyed() {
        synchronized (this.stateLock) {
            return this.destroyed;
        }
    }

    @Override
    public void destroy() {
        synchronized (this.stateLock) {
            if (this.destroyed) {
                return;
            }
            this.destroyed = true;
        }
        super.destroy();
    }

    @Override
    public void loadUrl(String url) {
        synchronized (this.stateLock) {
            if (this.destroyed) {
                return;
            }
            super.loadUrl(url);
        }
    }

    /** Calls the page's function {@code name} with {@code args}: {@code javascript:name({...});}. */
    public void sendJs(String name, JSONObject args) {
        loadUrl("javascript:" + name + "(" + (args != null ? args : new JSONObject()) + ");");
    }
}
