package app.ads;

import android.os.Handler;

@RuntimeMarker
public final class AdRefreshScheduler {
    final Code handler;
    final RefreshTask refreshTask;
    boolean scheduled = false;
    AdRequestParcel adRequest;
    boolean paused = false;
    long delayMs = 0;

    public AdRefreshScheduler(LocalAdManager activityHost) {
        this(activityHost, new Code(AdUtils.mainHandler));
    }

    private AdRefreshScheduler(LocalAdManager activityHost, Code handler) {
        this.handler = handler;
        this.refreshTask = new RefreshTask(this, activityHost);
    }

    /**
     * Only one refresh can be pending: later calls are dropped until the task runs and clears
     * scheduled.
     */
    public final void schedule(AdRequestParcel adRequest, long delayMs) {
        if (this.scheduled) {
            return;
        }
        this.adRequest = adRequest;
        this.scheduled = true;
        this.delayMs = delayMs;
        // While paused, the request and delay are kept but nothing is posted.
        if (!this.paused) {
            new StringBuilder("Scheduling ad refresh ").append(delayMs).append(" milliseconds from now.");
            Code handler = this.handler;
            RefreshTask task = this.refreshTask;
            handler.handler.postDelayed(task, delayMs);
        }
    }

    public static final class Code {
        final Handler handler;

        public Code(Handler handler) {
            this.handler = handler;
        }
    }
}
