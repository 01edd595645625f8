/*
 * Runnable that loads a URL into the bridge's web view; WebViewBridge.loadUrl either runs it at
 * once or posts it.
 */
package app.ads;

final class LoadUrlTask implements Runnable {
    private WebViewBridge bridge;
    private String url;

    LoadUrlTask(WebViewBridge bridge, String url) {
        this.bridge = bridge;
        this.url = url;
    }

    @Override
    public final void run() {
        this.bridge.webView.loadUrl(this.url);
    }
}
