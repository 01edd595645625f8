/*
 * Runs a refresh for a LocalAdManager after a delay by posting a RefreshTask on a handler, which
 * is the shared main handler unless another is given. Only one run can be pending at once.
 */
package app.ads;

import android.os.Handler;

@RuntimeMarker
public final class AdRefreshScheduler {
    final Handler handler;
    final RefreshTask refreshTask;
    boolean scheduled = false;
    AdRequestParcel adRequest;
    boolean paused = false;
    long delayMs = 0;

    public AdRefreshScheduler(LocalAdManager host) {
        this(host, AdUtils.mainHandler);
    }

    private AdRefreshScheduler(LocalAdManager host, Handler handler) {
        this.handler = handler;
        this.refreshTask = new RefreshTask(this, host);
    }

    public final void schedule(AdRequestParcel adRequest, long delayMs) {
        // While a run is pending, later calls are dropped with their request and delay.
        // RefreshTask clears this flag when it runs.
        if (this.scheduled) {
            return;
        }
        this.adRequest = adRequest;
        this.scheduled = true;
        this.delayMs = delayMs;
        // When paused, the request and delay are still stored, but nothing is posted.
        if (!this.paused) {
            this.handler.postDelayed(this.refreshTask, delayMs);
        }
    }
}
