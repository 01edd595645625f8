/*
 * Keeps one VisibilityTracker per LoadedAd and passes lifecycle events on to the active trackers.
 * trackers holds its keys weakly, so an entry disappears once its response is no longer referenced
 * elsewhere. activeTrackers holds strong references and is walked for start, stop and resume.
 * UntrackRequestHandler removes trackers from that list once they are inactive, and every access
 * goes through lock.
 */
package app.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.WeakHashMap;

@RuntimeMarker
public final class TrackerRegistry {
    private WeakHashMap<LoadedAd, VisibilityTracker> trackers = new WeakHashMap<>();
    final ArrayList<VisibilityTracker> activeTrackers = new ArrayList<>();
    final Object lock = new Object();

    /**
     * Called from getOrCreateTracker while lock is already held; Java monitors are reentrant, so
     * the nested block does not block.
     */
    private boolean isTracking(LoadedAd response) {
        VisibilityTracker tracker;
        synchronized (this.lock) {
            tracker = this.trackers.get(response);
            return tracker != null && tracker.isActive();
        }
    }

    /**
     * Reuses the stored tracker only while it is active. Otherwise it builds a new one, links it
     * back to this registry under the tracker's own lock, replaces the map entry and adds the
     * tracker to the active list.
     */
    public final VisibilityTracker getOrCreateTracker(Context context, AdSize adSize, LoadedAd response, View adView,
                                             SdkVersionParcel adSizeParcel) {
        synchronized (this.lock) {
            if (isTracking(response)) {
                return this.trackers.get(response);
            }
            VisibilityTracker tracker = new VisibilityTracker(context, adSize, response, adView, adSizeParcel);
            synchronized (tracker.lock) {
                tracker.registry = this;
            }
            this.trackers.put(response, tracker);
            this.activeTrackers.add(tracker);
            return tracker;
        }
    }

    public final void startAll() {
        synchronized (this.lock) {
            for (VisibilityTracker tracker : this.activeTrackers) {
                tracker.onStart();
            }
        }
    }

    /**
     * Does nothing for a response that has no tracker; the tracker itself is left in both
     * collections.
     */
    public final void stopTracking(LoadedAd response) {
        synchronized (this.lock) {
            VisibilityTracker tracker = this.trackers.get(response);
            if (tracker != null) {
                tracker.stopTracking();
            }
        }
    }

    public final void stopAll() {
        synchronized (this.lock) {
            for (VisibilityTracker tracker : this.activeTrackers) {
                tracker.onStop();
            }
        }
    }

    public final void resumeAll() {
        synchronized (this.lock) {
            for (VisibilityTracker tracker : this.activeTrackers) {
                tracker.onResume();
            }
        }
    }
}
