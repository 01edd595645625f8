/*
 * Carries the details of one ad request (bundles, app and package info, sizes, ad unit, tracking
 * id, flags) as final fields so they can cross a process boundary in a Parcel. writeToParcel hands
 * the object to the creator's writeRequestInfo, and CREATOR rebuilds it through readRequestInfo,
 * so the field layout lives in the creator. Callers fill a nested Code with what they gathered and
 * pass it, together with an ad unit id, to the public constructor. That path always stamps version
 * 4.
 */
package app.ads;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Parcel;

import java.util.List;

@RuntimeMarker
public final class AdRequestInfoParcel implements ScopeParcelable {
    /**
     * Used by the Parcel machinery to rebuild instances; its readRequestInfo is the counterpart of
     * writeToParcel.
     */
    public static final AdRequestInfoParcelCreator CREATOR = new AdRequestInfoParcelCreator();
    public final Bundle appSettings;
    public final Bundle extras;
    public final Bundle targetingBundle;
    public final ApplicationInfo appInfo;
    public final PackageInfo packageInfo;
    public final AdSize adSize;
    public final List<String> keywords;
    public final String adUnitId;
    public final String callerPackage;
    public final String contentUrl;
    public final String trackingId;
    public final SdkVersionParcel adSizeParcel;
    public final AdRequestParcel adSlot;
    public final boolean testMode;
    /**
     * Written as field 1: instances built from a Code carry 4, while instances read from a parcel
     * carry whatever was written, or 0 if the field was absent.
     */
    public final int version;
    public final int sourceType;

    /**
     * Full constructor that stores each argument as given; the creator uses it when reading, so
     * version, sourceType and keywords come from the parcel.
     */
    AdRequestInfoParcel(int version, Bundle extras, AdRequestParcel adSlot, AdSize adSize, String callerPackage, ApplicationInfo appInfo, PackageInfo packageInfo, String adUnitId, String contentUrl, String trackingId, SdkVersionParcel adSizeParcel, Bundle appSettings, int sourceType, List<String> keywords, Bundle targetingBundle, boolean testMode) {
        this.version = version;
        this.extras = extras;
        this.adSlot = adSlot;
        this.adSize = adSize;
        this.callerPackage = callerPackage;
        this.appInfo = appInfo;
        this.packageInfo = packageInfo;
        this.adUnitId = adUnitId;
        this.contentUrl = contentUrl;
        this.trackingId = trackingId;
        this.adSizeParcel = adSizeParcel;
        this.appSettings = appSettings;
        this.sourceType = sourceType;
        this.keywords = keywords;
        this.targetingBundle = targetingBundle;
        this.testMode = testMode;
    }

    /**
     * Pins version to 4 for objects built locally rather than read from a parcel.
     */
    private AdRequestInfoParcel(Bundle extras, AdRequestParcel adSlot, AdSize adSize, String callerPackage, ApplicationInfo appInfo, PackageInfo packageInfo, String adUnitId, String contentUrl, String trackingId, SdkVersionParcel adSizeParcel, Bundle appSettings, int sourceType, List<String> keywords, Bundle targetingBundle, boolean testMode) {
        this(4, extras, adSlot, adSize, callerPackage, appInfo, packageInfo, adUnitId, contentUrl, trackingId, adSizeParcel, appSettings, 0, null, targetingBundle, testMode);
    }

    /**
     * Copies the Code's fields except the ad unit: the adUnitId argument becomes adUnitId, while
     * the Code's own adUnitId is stored as trackingId.
     */
    public AdRequestInfoParcel(Code code, String adUnitId) {
        this(code.extras, code.adSlot, code.adSize, code.callerPackage, code.appInfo, code.packageInfo, adUnitId, code.contentUrl, code.adUnitId, code.adSizeParcel, code.appSettings, 0, null, code.targetingBundle, code.testMode);
    }

    @Override
    public final int describeContents() {
        // Returns 0 because no file descriptors are flagged in the marshalled contents.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Delegates so the write layout sits beside the matching reader and the field ids stay in
        // one place.
        AdRequestInfoParcelCreator.writeRequestInfo(this, parcel, i);
    }

    @RuntimeMarker
    public static final class Code {
        public final Bundle extras;
        public final Bundle targetingBundle;
        public final ApplicationInfo appInfo;
        public final PackageInfo packageInfo;
        public final AdRequestParcel adSlot;
        public final AdSize adSize;
        public final Bundle appSettings;
        public final String adUnitId;
        public final String callerPackage;
        public final String contentUrl;
        public final SdkVersionParcel adSizeParcel;
        public final boolean testMode;
        private int sourceType;
        private List<String> keywords;

        public Code(Bundle extras, AdRequestParcel adSlot, AdSize adSize, String callerPackage, ApplicationInfo appInfo, PackageInfo packageInfo, String adUnitId, String contentUrl, SdkVersionParcel adSizeParcel, Bundle appSettings, Bundle targetingBundle, boolean testMode) {
            this.extras = extras;
            this.adSlot = adSlot;
            this.adSize = adSize;
            this.callerPackage = callerPackage;
            this.appInfo = appInfo;
            this.packageInfo = packageInfo;
            this.adUnitId = adUnitId;
            this.contentUrl = contentUrl;
            this.adSizeParcel = adSizeParcel;
            this.appSettings = appSettings;
            this.sourceType = 0;
            this.keywords = null;
            this.targetingBundle = targetingBundle;
            this.testMode = testMode;
        }
    }
}
