/*
 * Runnable wrapper that calls updateState(false) on a VisibilityTracker so the call can be posted.
 */
package app.ads;

final class UpdateStateTask implements Runnable {
    private VisibilityTracker tracker;

    UpdateStateTask(VisibilityTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        this.tracker.updateState(false);
    }
}
