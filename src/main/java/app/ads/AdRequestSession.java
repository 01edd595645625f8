/*
 * Holds the state of one ad request. Both command handlers and the loader share this future and
 * lock, so whichever handler runs first under the lock fixes the result.
 */
package app.ads;

@RuntimeMarker
public final class AdRequestSession {
	public final InvalidRequestListener invalidListener;
	public final AdResponseListener responseListener;

	final Object lock;
	SettableFuture<RequestConfig> responseFuture;
	AdWebView webView;

	String packageName;

	public AdRequestSession(String pkgName) {
		this.lock = new Object();
		this.responseFuture = new SettableFuture<RequestConfig>();
		this.invalidListener = new InvalidRequestListener(this);
		this.responseListener = new AdResponseListener(this);
		this.packageName = pkgName;
	}
}
