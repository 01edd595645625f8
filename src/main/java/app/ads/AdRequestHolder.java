package app.ads;

/**
 * Keeps the AdConfig reference passed at construction.
 */
@RuntimeMarker
public final class AdRequestHolder {
    AdConfig adRequest;

    public AdRequestHolder(AdConfig adReq) {
        this.adRequest = adReq;
    }
}
