/*
 * Load-completion callback that passes the ready WebViewBridge to
 * BridgeReadyListener.onBridgeReady; the Sentinel holder is only kept alongside.
 */
package app.ads;

final class LoadCompleteCallback implements JsBridge.LoadCallback {
    private Sentinel holder;
    private BridgeReadyListener listener;
    private WebViewBridge bridge;

    LoadCompleteCallback(Sentinel holder, BridgeReadyListener listener, WebViewBridge bridge) {
        this.holder = holder;
        this.listener = listener;
        this.bridge = bridge;
    }

    @Override
    public final void onComplete() {
        this.listener.onBridgeReady(this.bridge);
    }
}
