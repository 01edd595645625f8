/*
 * Records on the shared HostState that the view was touched. It returns false, so the event is not
 * consumed and normal touch handling continues.
 */
package app.ads;

import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements android.view.View.OnTouchListener {
    private LocalAdManager owner;
    private HostState adState;

    TouchListener(LocalAdManager host, HostState state) {
        this.owner = host;
        this.adState = state;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        adState.touched = true;
        return false;
    }
}
