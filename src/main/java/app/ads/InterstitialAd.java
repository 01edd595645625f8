/*
 * Holds the context, unit ID, listener and AdManager for an interstitial ad, with a shared
 * AdManagerListener created per instance. checkAdUnitId guards operations that need the manager to
 * exist.
 */
package app.ads;

import android.content.Context;

/**
 * Holds the state of an interstitial ad.
 */
public final class InterstitialAd {
    public AdManager adLoader;
    public AdCallbacks.Listener adListener;
    public final Context context;
    public String adUnitId;
	public final AdManagerListener locationHolder = new AdManagerListener();

    private final AdRequestConverter adConfigProvider;

	private ParcelUtil requestOptions;

    public InterstitialAd(Context context) {
        this(context, AdRequestConverter.getInstance());
    }

    private InterstitialAd(Context context, AdRequestConverter adConfigProvider) {
        this.context = context;
        this.adConfigProvider = adConfigProvider;
        requestOptions = null;
    }

   

    /**
     * Uses adLoader being null as the sign that no unit ID was set; operation is the name put into
     * the exception message.
     */
    public void checkAdUnitId(String operation) {
        if (adLoader == null) {
            throw new IllegalStateException(
                    "The ad unit ID must be set on InterstitialAd before "
                            + operation + " is called.");
        }
    }

   
}
