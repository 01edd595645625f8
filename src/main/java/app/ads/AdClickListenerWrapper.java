package app.ads;

/**
 * Holds the app's ad-click listener for the ad manager.
 */
public final class AdClickListenerWrapper {
    final AppEventListener listener;

    public AdClickListenerWrapper(AppEventListener listener) {
        this.listener = listener;
    }
}
