package app.ads;

/**
 * Passes the app events an ad's page sends to the app's listener.
 */
public final class PurchaseCallbackAdapter implements InfoEventSink {
    private final FragmentHost.Code listener;

    public PurchaseCallbackAdapter(FragmentHost.Code listener) {
        this.listener = listener;
    }

    @Override
    public final void onEvent(String name, String info) {
        listener.onAppEvent(name, info);
    }
}
