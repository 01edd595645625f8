package app.ads;

import com.google.ads.mediation.MediationAdapter;

/**
 * Root of the adapters that load through AdAdapter.loadAd; through it they count as mediation
 * adapters.
 */
public interface Listener extends MediationAdapter {
}
