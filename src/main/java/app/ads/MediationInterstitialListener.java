package app.ads;

/**
 * What an interstitial adapter reports to.
 */
public interface MediationInterstitialListener {

    /** The adapter could not load an interstitial. */
    void onResult(InitResult.ErrorCode errorCode);
}
