/*
 * Destroys a session's web view and must run on the main thread. Clearing the field makes later
 * runs do nothing.
 */
package app.ads;

import android.os.Looper;

final class WebViewDestroyer implements Runnable {
	private AdRequestSession session;

	WebViewDestroyer(AdRequestSession session) {
		this.session = session;
	}

	@Override
	public final void run() {
		AdRequestSession session = this.session;
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("destroyAdWebView must be called on the main thread.");
		}
		if (session.webView != null) {
			session.webView.destroy();
			session.webView = null;
		}
	}
}
