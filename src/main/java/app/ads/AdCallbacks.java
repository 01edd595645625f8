package app.ads;

/**
 * Holds the listener type of an interstitial ad.
 */
public final class AdCallbacks {
    private AdCallbacks() {
    }

    /** An interstitial's listener gets the same events as an ad view's. */
    public abstract static class Listener extends AdListenerAdapter {
    }
}
