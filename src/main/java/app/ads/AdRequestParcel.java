/*
 * Immutable holder for an ad request's values that can cross processes as a Parcelable. Writing is
 * delegated to AdRequestParcelCreator, which numbers the thirteen fields 1 to 13 in constructor
 * order, and reading goes through CREATOR.
 */
package app.ads;

import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;

import java.util.List;

@RuntimeMarker
public final class AdRequestParcel implements ScopeParcelable{

    public static final AdRequestParcelCreator CREATOR = new AdRequestParcelCreator();

    public final int requestType;

    /**
     * AdRequestConverter stores the birthday here, in epoch milliseconds, or -1 when none is set.
     */
    public final long timestamp;

    public final Bundle networkExtras;

    /**
     * AdRequestConverter stores the request's gender here.
     */
    public final int mode;

    public final List<String> keywords;

    /**
     * AdRequestConverter stores its test-device result here.
     */
    public final boolean matched;

    /**
     * AdRequestConverter stores the request's content rating here.
     */
    public final int sourceType;

    /**
     * AdRequestConverter passes false here.
     */
    public final boolean isTest;

    public final String contentUrl;

    public final AdSizeParcel extraInfo;

    public final Location location;

    public final String pageUrl;

    public final Bundle customExtras;


    public AdRequestParcel(int requestType, long timestamp, Bundle networkExtras, int mode, List<String> keywords, boolean matched,
            int sourceType, boolean isTest, String contentUrl, AdSizeParcel extraInfo, Location location, String pageUrl,
            Bundle customExtras) {
        this.requestType = requestType;
        this.timestamp = timestamp;
        this.networkExtras = networkExtras;
        this.mode = mode;
        this.keywords = keywords;
        this.matched = matched;
        this.sourceType = sourceType;
        this.isTest = isTest;
        this.contentUrl = contentUrl;
        this.extraInfo = extraInfo;
        this.location = location;
        this.pageUrl = pageUrl;
        this.customExtras = customExtras;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        AdRequestParcelCreator.writeAdRequest(this, out, flags);
    }
}
