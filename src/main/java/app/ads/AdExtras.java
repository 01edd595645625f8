package app.ads;

/**
 * The app-facing name of the network extras type.
 */
public final class AdExtras {

    private AdExtras() {
    }

    /** The same as AdditionalParams.NetworkExtras, adding nothing. */
    public interface NetworkExtras extends AdditionalParams.NetworkExtras {
    }
}
