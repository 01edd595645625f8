/*
 * Exposes a native ad's headline and body strings and forwards view attachment, impressions and
 * clicks to a LocalAdManager given at construction.
 */
package app.ads;

import android.view.View;

@RuntimeMarker
public final class NativeAdAdapter implements NativeAdInterface {
    private final LocalAdManager nativeAdHost;
	private final String headline;
	private final String body;

    public NativeAdAdapter(LocalAdManager code, String headline, String body) {
        nativeAdHost = code;
		this.headline = headline;
		this.body = body;
    }

    /**
     * Returns the app headline.
     */
    @Override
	public String getHeadline() {
        return headline;
    }

	@Override
	public void attachView(IObjectWrapper wrapper) {
		// A null wrapper is ignored, so nothing is attached and the manager is not called.
		if (wrapper == null) {
            return;
        }
        // The wrapper must hold a View, since the unwrapped object is cast to one.
        nativeAdHost.attachView((View) ObjectWrapper.unwrap(wrapper));
	}

	@Override
	public void reportImpression() {
		 nativeAdHost.recordImpression();
		
	}

	/**
     * Returns the app body.
     */
    @Override
	public String getBody() {
        return body;
    }

	@Override
	public void reportClick() {	
		 nativeAdHost.recordClick();
		
	}
}
