/*
 * Carries an ad overlay's settings: a config parcel, object references, URLs or HTML, orientation,
 * an overlay type and a calling package. Each public constructor sets version 4 and a fixed
 * overlayType for its set of arguments, leaving the rest null or default. The package-private
 * constructor receives the decoded values from AdOverlayInfoCreator and turns the binders back
 * into local objects through ObjectWrapper. putInIntent and getFromIntent carry the object inside
 * a nested Bundle stored under one key.
 */
package app.ads;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

@RuntimeMarker
public final class AdOverlayInfo implements ScopeParcelable {
  /**
   * Parcelable lookup needs this static creator, which both reads the object and writes it through
   * writeToParcel.
   */
  public static final AdOverlayInfoCreator CREATOR = new AdOverlayInfoCreator();

  public final AdInfo overlayConfig;
  public final Releasable contentView;
  public final OverlayController overlayController;
  public final AdWebView overlayListener;
  public final AppEventSink eventListener;
  public final int orientation;
  public final String url;
  public final String contentHtml;
  public final String baseUrl;
  public final boolean useCustomClose;
  public final StringListCallback pingTracker;
  public final SdkVersionParcel adSize;
  public final VersionedFlags interstitialProperties;
  public final int version;
  public final OverlayLifecycle lifecycleCallbacks;
  /**
   * 4, 3, 2 or 1, chosen by the public constructor used; the decoded value can be anything the
   * data holds, and is 0 if absent.
   */
  public final int overlayType;
  public final String callingPackage;

  /**
   * Used only when decoding. Each binder goes through IObjectWrapper.Stub.asInterface and
   * ObjectWrapper.unwrap, then a cast to the field type, which throws ClassCastException if the
   * wrapped object is of another type.
   */
  AdOverlayInfo(int version, AdInfo adInfo, IBinder contentView, IBinder controller,
      IBinder listener, IBinder eventListener, String url, boolean customClose, String baseUrl,
      IBinder lifecycle, int orientation, int overlayType, String contentHtml, SdkVersionParcel size,
      IBinder pingTrackerIO, String callingPackage, VersionedFlags interstitialProperties) {
    this.version = version;
    this.overlayConfig = adInfo;
    this.contentView = (Releasable) ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(contentView));
    this.overlayController = (OverlayController) ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(controller));
    this.overlayListener = (AdWebView) ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(listener));
    this.eventListener = (AppEventSink) ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(eventListener));
    this.url = url;
    this.useCustomClose = customClose;
    this.baseUrl = baseUrl;
    this.lifecycleCallbacks = (OverlayLifecycle) ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(lifecycle));
    this.orientation = orientation;
    this.overlayType = overlayType;
    this.contentHtml = contentHtml;
    this.adSize = size;
    this.pingTracker = (StringListCallback) ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(pingTrackerIO));
    this.callingPackage = callingPackage;
    this.interstitialProperties = interstitialProperties;
  }

  /**
   * Type 4 overlay built from an AdInfo, with orientation -1 and no listener, URL or HTML.
   */
  public AdOverlayInfo(AdInfo adInfo, LocalAdManager contentView, LocalAdManager controller,
      OverlayLifecycle lifecycle, SdkVersionParcel adSize) {
    this.version = 4;
    this.overlayConfig = adInfo;
    this.contentView = contentView;
    this.overlayController = controller;
    this.overlayListener = null;
    this.eventListener = null;
    this.url = null;
    this.useCustomClose = false;
    this.baseUrl = null;
    this.lifecycleCallbacks = lifecycle;
    this.orientation = -1;
    this.overlayType = 4;
    this.contentHtml = null;
    this.adSize = adSize;
    this.pingTracker = null;
    this.callingPackage = null;
    this.interstitialProperties = null;
  }

  /**
   * Type 3 overlay that loads url against baseUrl; contentHtml stays null.
   */
  public AdOverlayInfo(LocalAdManager contentView, LocalAdManager controller, AppEventSink eventListener,
      OverlayLifecycle lifecycle, AdWebView listener, boolean customClose, int orientation, String baseUrl,
      String url, SdkVersionParcel size, StringListCallback pingTracker) {
    this.version = 4;
    this.overlayConfig = null;
    this.contentView = contentView;
    this.overlayController = controller;
    this.overlayListener = listener;
    this.eventListener = eventListener;
    this.url = url;
    this.useCustomClose = customClose;
    this.baseUrl = baseUrl;
    this.lifecycleCallbacks = lifecycle;
    this.orientation = orientation;
    this.overlayType = 3;
    this.contentHtml = null;
    this.adSize = size;
    this.pingTracker = pingTracker;
    this.callingPackage = null;
    this.interstitialProperties = null;
  }

  /**
   * Also type 3, but it carries contentHtml and leaves url and baseUrl null.
   */
  public AdOverlayInfo(LocalAdManager contentView, LocalAdManager controller,
      AppEventSink eventListener, OverlayLifecycle lifecycle, AdWebView listener, boolean customClose, int orientation, String contentHtml, SdkVersionParcel size, StringListCallback pingTracker) {
    this.version = 4;
    this.overlayConfig = null;
    this.contentView = contentView;
    this.overlayController = controller;
    this.overlayListener = listener;
    this.eventListener = eventListener;
    this.url = null;
    this.useCustomClose = customClose;
    this.baseUrl = null;
    this.lifecycleCallbacks = lifecycle;
    this.orientation = orientation;
    this.overlayType = 3;
    this.contentHtml = contentHtml;
    this.adSize = size;
    this.pingTracker = pingTracker;
    this.callingPackage = null;
    this.interstitialProperties = null;
  }

  /**
   * Type 2 overlay with no event sink, URL, HTML or ping tracker.
   */
  public AdOverlayInfo(LocalAdManager contentView, LocalAdManager controller,
      OverlayLifecycle lifecycle, AdWebView listener, boolean customClose, int orientation, SdkVersionParcel size) {
    this.version = 4;
    this.overlayConfig = null;
    this.contentView = contentView;
    this.overlayController = controller;
    this.overlayListener = listener;
    this.eventListener = null;
    this.url = null;
    this.useCustomClose = customClose;
    this.baseUrl = null;
    this.lifecycleCallbacks = lifecycle;
    this.orientation = orientation;
    this.overlayType = 2;
    this.contentHtml = null;
    this.adSize = size;
    this.pingTracker = null;
    this.callingPackage = null;
    this.interstitialProperties = null;
  }

  /**
   * Type 1 overlay carrying callingPackage and interstitialProperties. Because lifecycle is a
   * LocalAdManager stored in an OverlayLifecycle field, LocalAdManager must implement that
   * interface, as it must Releasable and OverlayController. useCustomClose is always false here.
   */
  public AdOverlayInfo(LocalAdManager contentView, LocalAdManager controller,
      LocalAdManager lifecycle, AdWebView listener, int orientation, SdkVersionParcel size, String callingPackage, VersionedFlags interstitialProperties) {
    this.version = 4;
    this.overlayConfig = null;
    this.contentView = contentView;
    this.overlayController = controller;
    this.overlayListener = listener;
    this.eventListener = null;
    this.url = null;
    this.useCustomClose = false;
    this.baseUrl = null;
    this.lifecycleCallbacks = lifecycle;
    this.orientation = orientation;
    this.overlayType = 1;
    this.contentHtml = null;
    this.adSize = size;
    this.pingTracker = null;
    this.callingPackage = callingPackage;
    this.interstitialProperties = interstitialProperties;
  }

  /**
   * Returns null if the intent lacks the extra or unparcelling throws; every exception is caught.
   */
  public static AdOverlayInfo getFromIntent(Intent intent) {
    try {
      Bundle scope = intent.getBundleExtra("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo");
      // The Bundle must have this class loader to resolve the AdOverlayInfo CREATOR while it
      // unparcels.
      scope.setClassLoader(AdOverlayInfo.class.getClassLoader());

      return (AdOverlayInfo) scope.getParcelable("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo");
    } catch (Exception ex) {
      // Missing or unreadable extra
    }
    return null;
  }

  public static void putInIntent(Intent intent, AdOverlayInfo overlayInfo) {
    // Sized for its single entry; the nested Bundle lets the reader set the class loader before
    // the parcelable is read.
    Bundle scope = new Bundle(1);
    scope.putParcelable("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", overlayInfo);

    // Uses the same key as getFromIntent; the two must stay equal.
    intent.putExtra("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", scope);
  }

  @Override
  public final int describeContents() {
    // No file descriptors are written.
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    AdOverlayInfoCreator.writeOverlayInfo(this, parcel, flags);
  }
}
