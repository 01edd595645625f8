package app.ads;

/** Static helpers shared by the web view, the request and the tracking code. */
@RuntimeMarker
public final class AdUtils2 {
    private AdUtils2() {
    }
}
