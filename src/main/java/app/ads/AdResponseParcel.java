/*
 * Holds one ad response as a set of final fields that are fixed at construction, so it can be
 * passed across the binder in AdRequestService. Every public constructor chains to the full
 * package-private constructor and sets version to 10. The two resultCode constructors build
 * error-only responses. The two content constructors set resultCode to -2. Writing is handed to
 * AdDataCreator, and reading back goes through CREATOR.
 */
package app.ads;

import android.os.Parcel;

import java.util.Collections;
import java.util.List;

@RuntimeMarker
public final class AdResponseParcel implements ScopeParcelable {
    /**
     * The binder proxy in AdRequestService calls CREATOR.createFromParcel on the reply to rebuild
     * a response, so this public static field must stay.
     */
    public static final AdDataCreator CREATOR = new AdDataCreator();
    public final String url;
    public final List<String> excludedIds;
    public final long expiryMillis;
    public final int version;
    /**
     * Either a caller-supplied error code, or -2 from a content constructor.
     */
    public final int resultCode;
    public final boolean verbose;
    public final long timeoutMillis;
    public final List<String> keywords;
    public final String body;
    public final String contentUrl;
    public final int adSizeCode;
    public final List<String> trackingIds;
    public final boolean fullScreen;
    public final boolean interstitial;
    public final String userAgent;
    public final long refreshMillis;
    public final String locale;
    public final long lastUpdated;
    public final boolean nativeAllowed;
    public final boolean debugMode;
    public final String hostName;
    public final boolean testMode;

    /**
     * Only resultCode is set; every other field takes its default, with false for flags.
     */
    public AdResponseParcel(int resultCode) {
        // Numbers left unset get -1: timeoutMillis, refreshMillis, expiryMillis, adSizeCode and
        // lastUpdated.
        this(10, null, null, null, resultCode, null, -1, false, -1, null, -1, -1, null, -1, null, false, null, null, false, false, false, false);
    }

    /**
     * Same as above, but also sets expiryMillis.
     */
    public AdResponseParcel(int resultCode, long expiryMillis) {
        this(10, null, null, null, resultCode, null, -1, false, -1, null, expiryMillis, -1, null, -1, null, false, null, null, false, false, false, false);
    }

    /**
     * Arguments are matched by position, not by name, and neighbours share types: timeoutMillis,
     * testMode and refreshMillis are long, boolean, long, and the last four are all booleans.
     * Swapping two of them still compiles, so check each chained call by position whenever this
     * list changes.
     */
    AdResponseParcel(int version, String url, String body, List<String> keywords, int resultCode, List<String> excludedIds, long timeoutMillis, boolean testMode, long refreshMillis, List<String> trackingIds, long expiryMillis, int adSizeCode, String contentUrl, long lastUpdated, String hostName, boolean debugMode, String locale, String userAgent, boolean verbose, boolean fullScreen, boolean interstitial, boolean nativeAllowed) {
        this.version = version;
        this.url = url;
        this.body = body;
        // Wrapped lists are read-only views, so later changes to the caller's list still show;
        // null stays null.
        this.keywords = (keywords != null) ? Collections.unmodifiableList(keywords) : null;
        this.resultCode = resultCode;
        this.excludedIds = (excludedIds != null) ? Collections.unmodifiableList(excludedIds) : null;
        this.timeoutMillis = timeoutMillis;
        this.testMode = testMode;
        this.refreshMillis = refreshMillis;
        this.trackingIds = (trackingIds != null) ? Collections.unmodifiableList(trackingIds) : null;
        this.expiryMillis = expiryMillis;
        this.adSizeCode = adSizeCode;
        this.contentUrl = contentUrl;
        this.lastUpdated = lastUpdated;
        this.hostName = hostName;
        this.debugMode = debugMode;
        this.locale = locale;
        this.userAgent = userAgent;
        this.verbose = verbose;
        this.fullScreen = fullScreen;
        this.interstitial = interstitial;
        this.nativeAllowed = nativeAllowed;
    }

    /**
     * Takes debugMode and locale but not testMode, expiryMillis, verbose, fullScreen or
     * nativeAllowed; the constructor below takes the opposite set.
     */
    public AdResponseParcel(String url, String body, List<String> keywords, List<String> excludedIds, long timeoutMillis, List<String> trackingIds, int adSizeCode, String contentUrl, long lastUpdated, String hostName, boolean debugMode, String locale, String userAgent, boolean interstitial) {
        // resultCode is -2 here. testMode, refreshMillis, expiryMillis, verbose, fullScreen and
        // nativeAllowed take defaults.
        this(10, url, body, keywords, -2, excludedIds, timeoutMillis, false, -1, trackingIds, -1, adSizeCode, contentUrl, lastUpdated, hostName, debugMode, locale, userAgent, false, false, interstitial, false);
    }

    public AdResponseParcel(String url, String body, List<String> keywords, List<String> excludedIds, long timeoutMillis, boolean testMode, List<String> trackingIds, long expiryMillis, int adSizeCode, String contentUrl, long lastUpdated, String hostName, String userAgent, boolean verbose, boolean fullScreen, boolean interstitial, boolean nativeAllowed) {
        // resultCode is -2, debugMode is false and locale is null; the rest come from the
        // arguments.
        this(10, url, body, keywords, -2, excludedIds, timeoutMillis, testMode, -1, trackingIds, expiryMillis, adSizeCode, contentUrl, lastUpdated, hostName, false, null, userAgent, verbose, fullScreen, interstitial, nativeAllowed);
    }

    @Override
    public final int describeContents() {
        // No content flags are reported, so the parcel is declared to carry no file descriptors.
        return 0;
    }

    /**
     * The flags argument is not passed on, so a response is written the same way whatever flags
     * are given.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Serialization is delegated entirely to AdDataCreator.
        AdDataCreator.writeAdData(this, parcel);
    }
}
