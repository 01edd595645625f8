package app.ads;

/**
 * Receives a bridge once its page has finished loading.
 */
public interface BridgeReadyListener {
    void onBridgeReady(WebViewBridge bridge);
}
