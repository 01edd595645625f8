/*
 * As a Runnable, computes the context's default user agent, stores it in AdUtils.cachedUserAgent
 * while holding AdUtils.lock, then notifies all threads waiting on that lock.
 */
package app.ads;

import android.content.Context;

final class UserAgentLoader implements Runnable {
    private Context context;

    UserAgentLoader(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        synchronized (AdUtils.lock) {
            AdUtils.cachedUserAgent = AdUtils.getDefaultUserAgent(this.context);
            AdUtils.lock.notifyAll();
        }

    }
}
