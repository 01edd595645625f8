/*
 * Command handler that detaches its tracker when the parameters match. It removes the scroll and
 * layout listeners, unregisters the screen broadcast receiver, turns tracking off and releases the
 * tracking session. It then drops the tracker from the registry's active list once it is inactive.
 * The work runs under the tracker's lock, and the registry lock is taken inside it.
 */
package app.ads;

import android.view.ViewTreeObserver;

import java.util.HashMap;

final class UntrackRequestHandler implements CommandHandler {
    private VisibilityTracker tracker;

    UntrackRequestHandler(VisibilityTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void handle(AdWebView ignoredWebView, HashMap params) {
        if (!this.tracker.matchesParams(params)) {
            return;
        }
        new StringBuilder("Received request to untrack: ").append(this.tracker.trackedAd.identifier);
        VisibilityTracker tracker = this.tracker;
        synchronized (tracker.lock) {
            ViewTreeObserver observer = tracker.observerRef.get();
            // ViewTreeObserver methods throw once the observer is no longer alive, so a dead
            // observer is skipped.
            if (observer != null && observer.isAlive()) {
                observer.removeOnScrollChangedListener(tracker);
                observer.removeGlobalOnLayoutListener(tracker);
            }
            synchronized (tracker.lock) {
                if (tracker.screenReceiver != null) {
                    tracker.context.unregisterReceiver(tracker.screenReceiver);
                    // Cleared so that a second untrack does not unregister again, which would
                    // throw IllegalArgumentException.
                    tracker.screenReceiver = null;
                }
            }
            tracker.trackingEnabled = false;
            try {
                // Any failure from release is swallowed, so the registry cleanup below still runs.
                tracker.trackingSession.release();
            } catch (Throwable e) {
            }
            if (tracker.registry != null) {
                TrackerRegistry registry = tracker.registry;
                synchronized (registry.lock) {
                    // The tracker is removed from the list only if it now reports itself inactive.
                    if (!tracker.isActive()) {
                        registry.activeTrackers.remove(tracker);
                    }
                }
            }
        }
    }
}
