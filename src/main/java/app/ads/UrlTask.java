package app.ads;

import android.content.Context;
import android.webkit.WebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests a URL the page opened or clicked over HTTP, with the web view's user agent. The request
 * is made by {@link #runnable}, which callers hand to AdExecutor.
 */
@RuntimeMarker
public final class UrlTask {
    public final Runnable runnable;
    private final String userAgent;
    private final String url;

    /** Reads the user agent here, on the caller's (main) thread. */
    public UrlTask(Context context, WebView webView, String url) {
        this.userAgent = webView.getSettings().getUserAgentString();
        this.url = url;
        this.runnable = this::request;
    }

    private void request() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(this.url).openConnection();
            connection.setRequestProperty("User-Agent", this.userAgent);
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            // Only the request matters; the response is not read.
            connection.getResponseCode();
        } catch (IOException | RuntimeException e) {
            AdUtils.logError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
