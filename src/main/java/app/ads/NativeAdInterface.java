package app.ads;

/**
 * A native ad as the app's side sees it: its texts, the view it is shown in, and the impressions
 * and clicks it reports.
 */
public interface NativeAdInterface {
    String getHeadline();

    String getBody();

    /** Hands over the (wrapped) view the ad is shown in. */
    void attachView(IObjectWrapper view);

    void reportImpression();

    void reportClick();
}
