/*
 * Contract for a JavaScript bridge over an ad web view: loading content, calling script functions
 * with JSON arguments, routing named commands to CommandHandler objects and reporting load
 * completion. WebViewBridge implements it.
 */
package app.ads;

import org.json.JSONObject;

public interface JsBridge {

    void destroy();

    void initialize();

    void invokeJs(String functionName, JSONObject args);

    void loadAd(LocalAdManager adFrame, LocalAdManager overlayFrame, LocalAdManager interstitialFrame,
                LocalAdManager touchHandler, LocalAdManager pipManager);

    void loadUrl(String url);

    void registerHandler(String functionName, CommandHandler handler);

    void resume();

    void setLoadCallback(LoadCallback callback);

    void unregisterHandler(String functionName);

    interface LoadCallback {
        void onComplete();
    }
}
