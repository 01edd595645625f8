package app.ads;

import com.google.ads.mediation.MediationAdapter;

/**
 * An app's mediation adapter, typed by the extras its network takes and the server parameters
 * it is configured with.
 */
public interface MediationAdapterInfo<NETWORK_EXTRAS extends AdditionalParams.NetworkExtras, SERVER_PARAMETERS extends ServerParameters> extends MediationAdapter {

    /**
     * The class the bridge instantiates (through its no-argument constructor) and loads the
     * server parameters into.
     */
    Class<SERVER_PARAMETERS> getServerParametersType();
}
