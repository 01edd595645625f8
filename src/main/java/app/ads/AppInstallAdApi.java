package app.ads;

/**
 * A native app install ad as the app gets it from Provider.getNativeAd: its assets (headline,
 * body, icon, image, star rating, store, price and call to action), and the impression and clicks
 * the app reports.
 */
public interface AppInstallAdApi {
    String getHeadline();

    ObjectWrapper getIcon();

    String getBody();

    ObjectWrapper getImage();

    double getStarRating();

    String getStore();

    String getPrice();

    String getCallToAction();

    /** Tells the ad's host that the app has shown the ad. */
    void recordImpression();

    /** Tells the ad's page that the app's user clicked the asset of this number. */
    void reportEvent(int asset);
}
