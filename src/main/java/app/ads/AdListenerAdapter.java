package app.ads;

/**
 * The app's listener for an ad view's events. Each method does nothing unless overridden; an ad
 * view calls them on the main thread.
 */
public abstract class AdListenerAdapter {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    /** The user clicked the ad and left the app. */
    public void onAdClicked() {
    }
}
