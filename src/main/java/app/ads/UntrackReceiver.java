package app.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Calls updateState(false) for every intent it receives, whatever the intent's action.
 */
final class UntrackReceiver extends BroadcastReceiver {
    private ScreenReceiverHost tracker;

    UntrackReceiver(ScreenReceiverHost tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.tracker.updateState(false);
    }
}
