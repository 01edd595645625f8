package app.ads;

import android.content.Context;
import android.os.Bundle;

/**
 * Loads an ad and reports results back through a DeviceInfo2 relay.
 */
public interface AdAdapter extends Listener {

    void loadAd(Context context, DeviceInfo2 listener, Bundle serverParameters, DeviceInfo3 deviceInfo, Bundle extras);

    void onReady();
}
