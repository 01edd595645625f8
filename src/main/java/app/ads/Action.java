package app.ads;

/**
 * Single-method callback, the counterpart of Callback: a ServiceClient runs it when its
 * connection to the service fails.
 */
public interface Action {
    void execute3();
}
