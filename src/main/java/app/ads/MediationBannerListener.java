package app.ads;

/**
 * What a banner adapter reports to.
 */
public interface MediationBannerListener {

    /** The adapter could not load a banner. */
    void onError(InitResult.ErrorCode errorCode);
}
