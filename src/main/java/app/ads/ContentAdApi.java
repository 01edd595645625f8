package app.ads;

/**
 * A native content ad as the app gets it from Provider.getNativeAd: its assets (headline, body,
 * images, advertiser and call to action), and the impression and clicks the app reports.
 */
public interface ContentAdApi {
    String getHeadline();

    ObjectWrapper getIcon();

    String getBody();

    ObjectWrapper getImage();

    String getAdvertiser();

    String getCallToAction();

    /** Tells the ad's host that the app has shown the ad. */
    void recordImpression();

    /** Tells the ad's page that the app's user clicked the asset of this number. */
    void reportEvent(int asset);
}
