package app.ads;

/**
 * What an interstitial adapter reports to.
 */
public interface ResultListener {

    /** The adapter could not load an interstitial. */
    void onResult(InitResult.ErrorCode errorCode);
}
