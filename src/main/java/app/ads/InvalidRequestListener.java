/*
 * Answers the web view's invalid-request command by setting the session future to a config with
 * code 1. The loader returns that code without contacting the server, and an earlier result is
 * kept.
 */
package app.ads;

import java.util.HashMap;

final class InvalidRequestListener implements CommandHandler {
    private AdRequestSession session;

    InvalidRequestListener(AdRequestSession session) {
        this.session = session;
    }

    @Override
    public final void handle(AdWebView webView, HashMap params) {
        synchronized (session.lock) {
            if (!session.responseFuture.isDone()) {
                RequestConfig request = new RequestConfig(1, params);
                new StringBuilder("Invalid ").append(request.type).append(" request error: ").append(request.errors);
                session.responseFuture.set(request);
            }
        }
    }
}
