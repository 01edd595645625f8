package app.ads;

/**
 * Holds the app's ad-click listener for the ad manager.
 */
public final class SessionCallbackAdapter {
    final FragmentHost.Code listener;

    public SessionCallbackAdapter(FragmentHost.Code listener) {
        this.listener = listener;
    }
}
