package app.ads;

/**
 * Runnable that calls updateState(false) on the tracker when it runs.
 */
final class UntrackTask implements Runnable {
    private ScreenReceiverHost tracker;

    UntrackTask(ScreenReceiverHost tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        this.tracker.updateState(false);
    }
}
