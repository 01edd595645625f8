/*
 * Runnable that builds a WebViewBridge, attaches a LoadCompleteCallback and loads the script into
 * it. The listener receives the bridge once the page has finished loading.
 */
package app.ads;

import android.content.Context;

final class LoadAdTask implements Runnable {
    private Sentinel holder;
    private Context context;
    private SdkVersionParcel adSettings;
    private BridgeReadyListener listener;
    private String script;

    LoadAdTask(Sentinel holder, Context context, SdkVersionParcel adSettings, BridgeReadyListener listener, String script) {
        this.holder = holder;
        this.context = context;
        this.adSettings = adSettings;
        this.listener = listener;
        this.script = script;
    }

    @Override
    public final void run() {
        WebViewBridge bridge = new WebViewBridge(this.context, this.adSettings);
        bridge.setLoadCallback(new LoadCompleteCallback(this.holder, this.listener, bridge));
        // The callback is installed before the load starts, so the completion event reaches it.
        bridge.loadUrl(this.script);
    }
}
