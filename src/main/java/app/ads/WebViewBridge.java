/*
 * JsBridge over a single AdWebView created in the constructor with a default AdSize. URL loads and
 * script calls run at once on the main thread, or are posted to AdUtils.mainHandler from any other
 * thread. Handlers are stored by name in the web view client's handler map, and setLoadCallback
 * installs a ForwardCallback as the client's load listener.
 */
package app.ads;

import android.content.Context;

import org.json.JSONObject;

@RuntimeMarker
public final class WebViewBridge implements JsBridge {
    final AdWebView webView;

    public WebViewBridge(Context context, SdkVersionParcel adSettings) {
        this.webView = AdWebView.create(context, new AdSize(), false, false, null, adSettings);
    }

    @Override
    public final void initialize() {
        AdUtils.initializeWebView(this.webView);
    }

    @Override
    public final void loadUrl(String url) {
        Runnable task = new LoadUrlTask(this, url);
        // The task runs inline on the main thread and is queued otherwise, so the WebView is only
        // touched from the main thread.
        if (AdUtils.isMainThread()) {
            task.run();
        } else {
            AdUtils.mainHandler.post(task);
        }
    }

    @Override
    public final void registerHandler(String name, CommandHandler handler) {
        // Registering a second handler under the same name replaces the first.
        this.webView.client.handlers.put(name, handler);
    }

    @Override
    public final void invokeJs(String functionName, JSONObject args) {
        Runnable task = new JsInvokeTask(this, functionName, args);
        if (AdUtils.isMainThread()) {
            task.run();
        } else {
            AdUtils.mainHandler.post(task);
        }
    }

    @Override
    public final void setLoadCallback(LoadCallback callback) {
        this.webView.client.loadListener = new ForwardCallback(this, callback);
    }

    @Override
    public final void loadAd(LocalAdManager adFrame, LocalAdManager overlayFrame, LocalAdManager interstitialFrame,
                              LocalAdManager touchHandler, LocalAdManager pipManager) {
        // Passes the five managers to the client along with false and a new HostState built from
        // byte 0.
        this.webView.client.setUp(adFrame, overlayFrame, interstitialFrame, touchHandler, false, pipManager, new HostState((byte) 0));
    }

    @Override
    public final void destroy() {
        this.webView.destroy();
    }

    @Override
    public final void resume() {
        AdUtils.resumeWebView(this.webView);
    }

    @Override
    public final void unregisterHandler(String functionName) {
        // The name is mapped to null; the key itself stays in the map.
        this.webView.client.handlers.put(functionName, null);
    }
}
