/*
 * Configures an ad view from an optional attribute set, then creates its AdManager lazily on the
 * first loadAd. The constructor takes ad sizes and unit ID from attributes, or shows an error
 * label when they are invalid and a debug label in edit mode. createLoaderAndFetch builds the
 * manager from adSizes and adUnitId, wires any listeners already set, and adds the manager's view
 * to the host. Listeners assigned after the manager exists are not passed to it by this code.
 */
package app.ads;

import android.content.Context;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.View;

/**
 * Backs an ad view: reads its XML attributes, creates the ad manager and
 * loads ads into the view.
 */
public final class AdView {
    public AdSizeSpec[] adSizes;
    public String adUnitId;
    public AdListenerAdapter adListener;

    public AppEventListener appEventListener;
    public AdManager adLoader;
    
    public String appEventName;
    public AppEventListener adClickListener;
    private final AdManagerListener locationHolder =
            new
            AdManagerListener();
    public Provider adView;
    private final AdRequestConverter adConfigProvider;

    public AdView(Provider adView) {
        this(adView, null, AdRequestConverter.getInstance());
    }

    public AdView(Provider adView, AttributeSet set) {
        this(adView, set, AdRequestConverter.getInstance());
    }

    private AdView(Provider adView, AttributeSet attributeSet,
            AdRequestConverter adConfigProvider) {
        this.adView = adView;
        this.adConfigProvider = adConfigProvider;

        if (attributeSet != null) {
            Context context = adView.getContext();
            try {
                AdViewAttributes attributes = new AdViewAttributes(context, attributeSet);

                // Exactly one size is accepted; zero or several throw, which the catch below turns
                // into an error label.
                if (attributes.adSizes.length != 1) {
                    throw new IllegalArgumentException(
                            "The adSizes XML attribute is only allowed on PublisherAdViews.");
                }
                adSizes = attributes.adSizes;
                adUnitId = attributes.adUnitId;
            } catch (IllegalArgumentException e) {
                // On bad attributes the view shows a label built from an invalid size and the
                // exception message, and adLoader stays null.
                AdSize invalidSize = new AdSize(context, AdSizeSpec.INVALID);
                String message = e.getMessage();
                AdUtils.addErrorLabel(adView, invalidSize, message);
                return;
            }
            if (adView.isInEditMode()) {
                AdUtils.addDebugLabel(adView,
                        new AdSize(context, adSizes[0]), "Ads by Google");
                return;
            }
        }
        adLoader = null;
    }

    

    private void createLoaderAndFetch() throws RemoteException {
        // Only reached when adLoader is null, so in practice this throws whenever either the sizes
        // or the unit ID is missing.
        if ((adSizes == null || adUnitId == null) && adLoader == null) {
            throw new IllegalStateException(
                    "The ad size and ad unit ID must be set before loadAd is called.");
        }
        Context context = adView.getContext();
        adLoader = AdManagerLoader.createAdManager(context, new AdSize(
                context, adSizes), adUnitId, locationHolder);
        // Each listener is wrapped and handed over only if set before this call.
        if (adListener != null) {
            adLoader.setAdListener(new AdListenerWrapper(adListener));
        }
        if (adClickListener != null) {
            adLoader.setAdClickListener(new AdClickListenerWrapper(
                    adClickListener));
        }
        if (appEventListener != null) {
            adLoader.setAppEventListener(
                    new AppEventListenerAdapter(appEventListener), appEventName);
        }
        try {
            IObjectWrapper wrapper = adLoader.getView();
            if (wrapper != null) {
                // The manager's remote view handle is unwrapped into a View and attached to the
                // host; a RemoteException here leaves the host without the child but keeps the
                // loader.
                adView.addView((View) ObjectWrapper.unwrap(wrapper));
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * Returns the current ad size, or the first configured one.
     */
    public AdSizeSpec getAdSize() {
        try {
            // Prefers the live manager's size, copied into a new AdSizeSpec; on RemoteException or
            // no manager it falls back to the first configured size, and null if none is set.
            if (adLoader != null) {
                AdSize adSize = adLoader.getAdSize();
                int width = adSize.width;
                int height = adSize.height;
                String name = adSize.name;
                return new AdSizeSpec(width, height, name);
            }
        } catch (RemoteException e) {
        }
        if (adSizes != null) {
            return adSizes[0];
        }
        return null;
    }

    /**
     * Loads a new ad.
     */
    public void loadAd(AdRequest adRequest) {
        try {
            // The manager is created on first use; an IllegalStateException from missing sizes or
            // unit ID propagates to the caller.
            if (adLoader == null) {
                createLoaderAndFetch();
            }
            if (adLoader.loadAd(AdRequestConverter.createRequestParcel(
                    adView.getContext(), adRequest))) {
                // Network extras are kept on the shared listener only when the manager accepted
                // the request.
                locationHolder.networkExtras = adRequest.networkExtras;
            }
        } catch (RemoteException e) {
        }
    }

    
}
