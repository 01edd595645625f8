/*
 * Broadcast receiver that makes its VisibilityTracker run updateState(false) for every broadcast
 * it receives, whatever the intent.
 */
package app.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenStateReceiver extends BroadcastReceiver {
    private VisibilityTracker tracker;

    ScreenStateReceiver(VisibilityTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.tracker.updateState(false);
    }
}
