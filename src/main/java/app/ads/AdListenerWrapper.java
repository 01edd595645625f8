/*
 * Receives remote ad events through the RemoteAdListener stub and passes each one straight to the
 * held AdListenerAdapter. The leave-application event is delivered to the adapter as onAdClicked.
 */
package app.ads;

@RuntimeMarker
public final class AdListenerWrapper extends RemoteAdListener.Stub {


    private final AdListenerAdapter callback;

    public AdListenerWrapper(AdListenerAdapter callback) {
        this.callback = callback;
    }

    @Override
    public final void onAdClosed() {
        this.callback.onAdClosed();
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        this.callback.onAdFailedToLoad(errorCode);
    }

    @Override
    public final void onAdOpened() {
        this.callback.onAdOpened();
    }

    @Override
    public final void onAdLeftApplication() {
        this.callback.onAdClicked();
    }

    @Override
    public final void onAdLoaded() {
        this.callback.onAdLoaded();
    }
}
