package app.ads;

/**
 * Results a mediation adapter reports.
 */
public final class InitResult {

    private InitResult() {
    }

    /** Why an adapter could not load an ad; ParcelUtil.Converter.toErrorCode gives the listener's code. */
    public enum ErrorCode {
        INTERNAL_ERROR,
        INVALID_REQUEST,
        NETWORK_ERROR,
        NO_FILL
    }
}
