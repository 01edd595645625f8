package app.ads;

/**
 * A mediation adapter that loads interstitials. It reports a failure through the listener's
 * onResult.
 */
public interface MediationInterstitialAdapter<NETWORK_EXTRAS extends AdditionalParams.NetworkExtras, SERVER_PARAMETERS extends ServerParameters> extends MediationAdapterInfo<NETWORK_EXTRAS, SERVER_PARAMETERS> {

    void requestInterstitialAd(MediationInterstitialListener listener, SERVER_PARAMETERS serverParameters, NETWORK_EXTRAS networkExtras);
}
