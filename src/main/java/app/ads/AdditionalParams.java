package app.ads;

/**
 * Holds the type of the extras an app hands to mediation adapters.
 */
public final class AdditionalParams {

    private AdditionalParams() {
    }

    /** Extras for one ad network's adapter, passed to it unchanged with each request. */
    public interface NetworkExtras {
    }
}
