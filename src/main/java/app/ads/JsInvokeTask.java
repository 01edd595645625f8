/*
 * Runnable that calls a named JavaScript function in the bridge's web view; WebViewBridge runs it
 * on the main thread.
 */
package app.ads;

import org.json.JSONObject;

final class JsInvokeTask implements Runnable {
    private WebViewBridge bridge;
    private String callbackName;
    private JSONObject payload;

    JsInvokeTask(WebViewBridge bridge, String callbackName, JSONObject payload) {
        this.bridge = bridge;
        this.callbackName = callbackName;
        this.payload = payload;
    }

    @Override
    public final void run() {
        AdWebView webView = this.bridge.webView;
        String callback = this.callbackName;
        JSONObject data = this.payload;
        if (data == null) {
            data = new JSONObject();
        }
        // For example, callback "f" with {"a":1} becomes javascript:f({"a":1}); and a null payload
        // is sent as {}.
        String script = "javascript:" + callback + "(" + data.toString() + ");";
        // The destroyed check and loadUrl run under the same lock, so nothing is loaded into a
        // view already marked destroyed.
        synchronized (webView.stateLock) {
            if (webView.isDestroyed()) {
                return;
            }
            webView.loadUrl(script);
        }
    }
}
