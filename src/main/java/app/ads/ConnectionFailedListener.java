package app.ads;

/**
 * The counterpart of ConnectionCallbacks: a ServiceClient runs it when its connection to the
 * service fails.
 */
public interface ConnectionFailedListener {
    void onConnectionFailed();
}
