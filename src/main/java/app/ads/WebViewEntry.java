package app.ads;

/**
 * A web view that a visibility tracker reports to, with the identifier under which its page
 * addresses the tracker in its commands.
 */
final class WebViewEntry {
    final AdWebView webView;
    final String identifier;

    WebViewEntry(AdWebView webView, String identifier) {
        this.webView = webView;
        this.identifier = identifier;
    }
}
