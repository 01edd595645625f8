package app.ads;

import android.view.View;
import android.view.ViewParent;

import java.lang.ref.WeakReference;

final class RefreshTask implements Runnable {
    private final WeakReference<ActivityHost> hostRef;
    private AdRefreshScheduler adRefreshScheduler;

    RefreshTask(AdRefreshScheduler paramAdRefreshScheduler, ActivityHost paramAdHolder) {
        this.adRefreshScheduler = paramAdRefreshScheduler;
        this.hostRef = new WeakReference<>(paramAdHolder);
    }

    @Override
    public final void run() {
        // Cleared first so the retry below, or a later caller, is not dropped as a duplicate.
        this.adRefreshScheduler.scheduled = false;
        // Once the host has been collected, nothing is rescheduled and the refresh chain stops.
        ActivityHost ah = this.hostRef.get();
        if (ah != null) {
            AdRequestParcel adRequest = this.adRefreshScheduler.adRequest;
            ViewParent parent = ah.container.view.getParent();
            if ((parent instanceof View)) {
                View v = (View) parent;
                // Refresh only when the container's parent is on screen, refreshing is allowed and
                // the host is not destroyed.
                if (v.isShown() && AdUtils.canRefresh() && !ah.destroyed) {
                    ah.requestAd(adRequest);
                    return;
                }
            }
            // Not visible or not allowed yet: try again in a minute
            ah.scheduler.schedule(adRequest, 60000);
        }
    }
}
