package app.ads;

/**
 * A native app install ad's assets: headline, body, icon, image, star rating, store, price and
 * call to action.
 */
public interface AppInstallAdApi {
    String getHeadline();

    ValueWrapper getIcon();

    String getBody();

    ValueWrapper getImage();

    double getStarRating();

    String getStore();

    String getPrice();

    String getCallToAction();

    /** The base of app install ads. */
    abstract class Base implements AppInstallAdApi {
    }
}
