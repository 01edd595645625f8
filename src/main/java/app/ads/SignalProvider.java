package app.ads;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Records the touches and gestures on an ad and gives them, encoded, as its signals.
 */
public interface SignalProvider {

    /** The encoded signals, with what the context's device tells. */
    String getSignals(Context context);

    /** The encoded signals, enciphered with the key. */
    String getSignalsForKey(Context context, String key);

    /** A gesture the ad's page reported: where it was and how long the touch lasted (ms). */
    void recordGesture(int x, int y, int duration);

    void recordMotionEvent(MotionEvent event);
}
