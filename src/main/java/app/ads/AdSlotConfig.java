package app.ads;

/**
 * The "gads:" settings an ad request reads, in the order ConfigLoader reads them: the location of
 * the ad service's script (slotId) and three experiment ids. Each value may be null.
 */
@RuntimeMarker
public final class AdSlotConfig {
    /** "gads:sdk_core_location": the script the request's web view loads. */
    public final String slotId;
    /** "gads:sdk_core_experiment_id". */
    public final String formats;
    /** "gads:block_autoclicks_experiment_id". */
    public final String extras;
    /** "gads:spam_app_context:experiment_id". */
    public final String adFormat;

    public AdSlotConfig(String slotId, String formats, String extras, String adFormat) {
        this.slotId = slotId;
        this.formats = formats;
        this.extras = extras;
        this.adFormat = adFormat;
    }
}
