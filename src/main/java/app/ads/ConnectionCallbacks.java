package app.ads;

/**
 * What a ServiceClient calls once its connection to the service is made.
 */
public interface ConnectionCallbacks {
    void onConnected();
}
