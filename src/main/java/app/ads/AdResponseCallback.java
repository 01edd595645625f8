package app.ads;

/**
 * Receives the result of a BaseLoader: the response of an ad request, or one carrying only an
 * error code.
 */
public interface AdResponseCallback {
    void onResult(AdResponseParcel result);
}
