/*
 * Runnable that ContentFetchThread posts to a web view; it asks the page for its body's visible
 * text. The result goes to a JsTextCallback that holds this task, and through it the thread and
 * the content.
 */
package app.ads;

import android.webkit.WebView;

final class JsTextFetchTask implements Runnable {
    final ContentFetchThread thread;
    final PageContent content;
    final WebView webView;
    private JsTextCallback callback;

    JsTextFetchTask(ContentFetchThread thread, PageContent content, WebView webView) {
        this.thread = thread;
        this.content = content;
        this.webView = webView;
        this.callback = new JsTextCallback(this);
    }

    @Override
    public final void run() {
        // Nothing is evaluated when JavaScript is disabled on the view.
        if (this.webView.getSettings().getJavaScriptEnabled()) {
            this.webView.evaluateJavascript("(function() { return  {text:document.body.innerText}})();", this.callback);
        }
    }
}
