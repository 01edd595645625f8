package app.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.MediationAdapter;

/**
 * Loads an ad and reports results back through a DeviceInfo relay.
 */
public interface AdAdapter extends MediationAdapter {

    void loadAd(Context context, DeviceInfo listener, Bundle serverParameters, DeviceSnapshot deviceInfo, Bundle extras);

    void onReady();
}
