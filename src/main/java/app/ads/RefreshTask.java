/*
 * Runnable that AdRefreshScheduler posts to refresh the host's ad. It holds the host through a
 * WeakReference, so a pending refresh does not keep the host alive. The host must be shown in a
 * View parent, refreshing must be allowed, and the host must not be destroyed. Otherwise the task
 * reschedules itself for 60 seconds later.
 */
package app.ads;

import android.view.View;
import android.view.ViewParent;

import java.lang.ref.WeakReference;

final class RefreshTask implements Runnable {
    private final WeakReference<LocalAdManager> hostRef;
    private AdRefreshScheduler adRefreshScheduler;

    RefreshTask(AdRefreshScheduler adRefreshScheduler, LocalAdManager host) {
        this.adRefreshScheduler = adRefreshScheduler;
        this.hostRef = new WeakReference<>(host);
    }

    @Override
    public final void run() {
        // Cleared before anything else, because schedule ignores calls while this is true. Without
        // it, the retry below would be lost.
        this.adRefreshScheduler.scheduled = false;
        LocalAdManager host = this.hostRef.get();
        // If the host has been collected, nothing is rescheduled and refreshing stops.
        if (host != null) {
            AdRequestParcel adRequest = this.adRefreshScheduler.adRequest;
            ViewParent parent = host.container.view.getParent();
            // A null parent fails this check and falls through to the retry.
            if ((parent instanceof View)) {
                View v = (View) parent;
                if (v.isShown() && AdUtils.canRefresh() && !host.destroyed) {
                    host.requestAd(adRequest);
                    return;
                }
            }
            // Not visible or not allowed yet: try again in a minute
            host.scheduler.schedule(adRequest, 60000);
        }
    }
}
