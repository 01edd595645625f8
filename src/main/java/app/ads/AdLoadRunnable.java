package app.ads;

import android.content.Context;

/**
 * Runs on the main thread: makes the request's web view, registers the session's listeners as its
 * page's commands, and loads the ad service's script; once the page has loaded, the callback asks
 * it for the ad URL. The page answers with "afma://command/adResponse?url=...
 * [&post_parameters=...]" or "afma://command/invalidRequest?type=...&errors=...".
 */
final class AdLoadRunnable implements Runnable {
    /** The page's command that carries the ad URL. */
    static final String RESPONSE_COMMAND = "/adResponse";
    /** The page's command for a request it can't serve. */
    static final String INVALID_COMMAND = "/invalidRequest";

    private final Context context;
    private final AdRequestInfoParcel requestInfo;
    private final AdRequestSession session;
    private final JsAdUrlCallback callback;
    private final String scriptLocation;

    AdLoadRunnable(Context context, AdRequestInfoParcel requestInfo, AdRequestSession session,
            JsAdUrlCallback callback, String scriptLocation) {
        this.context = context;
        this.requestInfo = requestInfo;
        this.session = session;
        this.callback = callback;
        this.scriptLocation = scriptLocation;
    }

    @Override
    public final void run() {
        AdWebView webView = AdWebView.create(context, new AdSize(), false, false, null, requestInfo.adSizeParcel);
        // Kept in the session so that WebViewDestroyer, posted after this, destroys it.
        session.webView = webView;
        webView.client.handlers.put(RESPONSE_COMMAND, session.responseListener);
        webView.client.handlers.put(INVALID_COMMAND, session.invalidListener);
        webView.client.readyCallback = callback;
        if (scriptLocation != null) {
            webView.loadUrl(scriptLocation);
        }
    }
}
