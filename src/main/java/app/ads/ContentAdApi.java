package app.ads;

/**
 * A native content ad's assets: headline, body, images, advertiser and call to action.
 */
public interface ContentAdApi {
    String getHeadline();

    ValueWrapper getIcon();

    String getBody();

    ValueWrapper getImage();

    String getAdvertiser();

    String getCallToAction();

    /** The base of content ads. */
    abstract class Base implements ContentAdApi {
    }
}
