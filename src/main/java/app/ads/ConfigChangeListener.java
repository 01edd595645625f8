/*
 * Forwards Android configuration changes to the listener of the owning manager's current ad view,
 * and does nothing if the state, the view or the listener is null.
 */
package app.ads;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

final class ConfigChangeListener implements ComponentCallbacks {
    private LocalAdManager owner;

    ConfigChangeListener(LocalAdManager host) {
        this.owner = host;
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        if(owner.adState != null && owner.adState.adView != null) {
            if(owner.adState.adView.listener != null) {
                owner.adState.adView.listener.onConfigChanged();
            }
        }
    }

    @Override
    public final void onLowMemory() {
    }
}
