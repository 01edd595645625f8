package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;

import app.ads.AdOverlayView;

/**
 * Stand-in for the ad SDK's overlay activity (outside code). It only hands itself and the intent it
 * was started with to the project's overlay, {@link AdOverlayView}, which does the rest, and hands
 * the overlay its pause, resume and finish.
 */
public class AdActivity extends Activity {
    private AdOverlayView overlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overlay = AdOverlayView.show(this, getIntent());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (overlay != null) {
            overlay.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (overlay != null) {
            overlay.resume();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (overlay != null) {
            overlay.close();
        }
    }
}
