package app.ads;

/**
 * A mediation adapter that loads banners. It reports a failure through the callback's onError.
 */
public interface MediationBannerAdapter<NETWORK_EXTRAS extends AdditionalParams.NetworkExtras, SERVER_PARAMETERS extends ServerParameters> extends MediationAdapterInfo<NETWORK_EXTRAS, SERVER_PARAMETERS> {

    void requestBannerAd(MediationBannerListener callback, SERVER_PARAMETERS serverParameters, NETWORK_EXTRAS networkExtras);
}
