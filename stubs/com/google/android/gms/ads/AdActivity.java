package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;

import app.ads.AdDispatcher;

/**
 * Stand-in for the ad SDK's overlay activity (outside code). It only hands itself and the intent it
 * was started with to the project's overlay, {@link AdDispatcher}, which does the rest.
 */
public class AdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdDispatcher.show(this, getIntent());
    }
}
