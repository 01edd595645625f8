/*
 * Once the web view is ready, calls the script function AFMA_buildAdURL with the stored ad URL
 * inserted unquoted as its argument.
 */
package app.ads;

final class JsAdUrlCallback implements AdWebViewClient.ReadyCallback {
    private String adUrl;

    JsAdUrlCallback(String adUrl) {
        this.adUrl = adUrl;
    }

    @Override
    public final void onWebViewReady(AdWebView adConfig) {
        adConfig.loadUrl(String.format("javascript:%s(%s);", "AFMA_buildAdURL", this.adUrl));
    }
}
