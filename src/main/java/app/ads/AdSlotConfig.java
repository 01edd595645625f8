package app.ads;

/**
 * The "gads:" settings an ad request reads, in the order ConfigLoader reads them: the location of
 * the ad service's script and three experiment ids. Each value may be null.
 */
@RuntimeMarker
public final class AdSlotConfig {
    /** "gads:sdk_core_location": the script the request's web view loads. */
    public final String scriptLocation;
    /** "gads:sdk_core_experiment_id". */
    public final String coreExperimentId;
    /** "gads:block_autoclicks_experiment_id". */
    public final String autoClickExperimentId;
    /** "gads:spam_app_context:experiment_id". */
    public final String appContextExperimentId;

    public AdSlotConfig(String scriptLocation, String coreExperimentId, String autoClickExperimentId,
            String appContextExperimentId) {
        this.scriptLocation = scriptLocation;
        this.coreExperimentId = coreExperimentId;
        this.autoClickExperimentId = autoClickExperimentId;
        this.appContextExperimentId = appContextExperimentId;
    }
}
