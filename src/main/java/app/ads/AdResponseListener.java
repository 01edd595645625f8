/*
 * Answers the web view's ad-response command by setting the session future to a config with code
 * -2, if no result is set yet.
 */
package app.ads;

import java.util.HashMap;

final class AdResponseListener implements CommandHandler {
    private AdRequestSession session;

    AdResponseListener(AdRequestSession session) {
        this.session = session;
    }

    @Override
    public final void handle(AdWebView webView, HashMap params) {
        synchronized (session.lock) {
            if (!session.responseFuture.isDone()) {
                RequestConfig config = new RequestConfig(-2, params);
                String url = config.url;
                // With no url the future stays unset, so the loader waits for another command or
                // its timeout.
                if (url == null) {
                    return;
                }
                if (url.contains("%40mediation_adapters%40")) {
                    config.url = url.replaceAll("%40mediation_adapters%40", AdapterSupport.computeAdapterMask(webView.getContext(), (String) params.get("check_adapters"), this.session.packageName));
                }
                this.session.responseFuture.set(config);
            }
        }
    }
}
