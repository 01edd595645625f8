package app.ads;

/**
 * What a banner adapter reports to.
 */
public interface ResultCallback {

    /** The adapter could not load a banner. */
    void onError(InitResult.ErrorCode errorCode);
}
