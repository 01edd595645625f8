package app.ads;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

/**
 * The ad web view's client. A navigation to {@code afma://command/<name>?k=v&...} is a
 * command from the page: the handler registered under "/<name>" is called with the query as a map
 * of strings. An unknown name, or one mapped to null, does nothing. When the page has finished
 * loading, {@link #readyCallback} and then {@link #loadListener} are called once each.
 */
@RuntimeMarker
public final class AdWebViewClient extends WebViewClient {
    /** Called with the view once its page has loaded (the request code builds the ad URL then). */
    public interface ReadyCallback {
        void onWebViewReady(AdWebView adConfig);
    }

    /** Told when the page has finished loading. */
    public interface LoadListener {
        void onComplete(AdWebView webView);
    }

    /** Told when an overlay shows the view. */
    public interface Listener {
        void onShow(AdWebView view);
    }

    /** Command handlers keyed by the command URL's path, e.g. "/open". */
    public final HashMap<String, CommandHandler> handlers = new HashMap<>();
    public LoadListener loadListener;
    /**
     * Set by the request code (e.g. to a JsAdUrlCallback) before the page is loaded; called once,
     * with the view, when the page has finished loading.
     */
    public ReadyCallback readyCallback;
    private final AdWebView webView;

    AdWebViewClient(AdWebView webView) {
        this.webView = webView;
        this.handlers.put("/noop", HandlerRegistry.noOp);
        this.handlers.put("/canOpenURLs", HandlerRegistry.openableUrls);
        this.handlers.put("/canOpenIntents", HandlerRegistry.openableIntents);
        this.handlers.put("/click", HandlerRegistry.resolveUrl);
        this.handlers.put("/close", HandlerRegistry.close);
        this.handlers.put("/customClose", HandlerRegistry.customClose);
        this.handlers.put("/open", HandlerRegistry.openUrl);
        this.handlers.put("/log", HandlerRegistry.log);
        this.handlers.put("/touch", HandlerRegistry.touch);
        this.handlers.put("/mraid", HandlerRegistry.mraid);
    }

    /**
     * Records clicks and touches on the view in the state; the other hosts and the flag are unused.
     */
    public void setUp(LocalAdManager adFrame, LocalAdManager overlayFrame, LocalAdManager interstitialFrame,
                      LocalAdManager touchHandler, boolean interstitial, LocalAdManager pipManager, HostState hostState) {
        this.webView.setOnClickListener(new ClickFlagListener(adFrame, hostState));
        this.webView.setOnTouchListener(new TouchListener(touchHandler, hostState));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if (!"afma".equalsIgnoreCase(uri.getScheme()) || !"command".equalsIgnoreCase(uri.getHost())) {
            return false;
        }
        CommandHandler handler = this.handlers.get(uri.getPath());
        if (handler != null) {
            handler.handle(this.webView, new HashMap<>(AdUtils.parseQuery(uri)));
        }
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        ReadyCallback ready = this.readyCallback;
        this.readyCallback = null;
        if (ready != null) {
            ready.onWebViewReady(this.webView);
        }
        LoadListener listener = this.loadListener;
        this.loadListener = null;
        if (listener != null) {
            listener.onComplete(this.webView);
        }
    }
}
