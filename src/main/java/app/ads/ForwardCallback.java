/*
 * Adapts an AdWebViewClient load notification to a JsBridge.LoadCallback; onComplete ignores the
 * web view and passes the event straight on.
 */
package app.ads;

final class ForwardCallback implements AdWebViewClient.LoadListener {
    private WebViewBridge bridge;
    private JsBridge.LoadCallback callback;

    ForwardCallback(WebViewBridge bridge, JsBridge.LoadCallback callback) {
        this.bridge = bridge;
        this.callback = callback;
    }

    @Override
    public final void onComplete(AdWebView webView) {
        this.callback.onComplete();
    }
}
