package app.ads;

/**
 * Passes the app events an ad's page sends to the app's listener.
 */
public final class AppEventListenerAdapter implements AppEventSink {
    private final AppEventListener listener;

    public AppEventListenerAdapter(AppEventListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onEvent(String name, String info) {
        listener.onAppEvent(name, info);
    }
}
