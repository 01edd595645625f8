package app.ads;

/**
 * Keeps the AdWebView reference passed at construction.
 */
@RuntimeMarker
public final class AdRequestHolder {
    AdWebView adRequest;

    public AdRequestHolder(AdWebView adReq) {
        this.adRequest = adReq;
    }
}
