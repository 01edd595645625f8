package app.ads;

/**
 * Ad lifecycle callbacks. DeviceInfo requires each of them to be invoked on the main thread.
 */
public interface AdListener {

    /**
     * Called when an ad is loaded.
     */
    void onAdLoaded();

    /**
     * Called when an ad request failed.
     */
    void onAdFailedToLoad(int errorCode);

    /**
     * Called when an ad leaves the application
     */
    void onAdLeftApplication();

    /**
     * Called when an ad is opened
     */
    void onAdOpened();

    /**
     * Called when an ad is closed
     */
    void onAdClosed();
}
