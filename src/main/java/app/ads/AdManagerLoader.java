/*
 * Supplies AdManager instances. It prefers one made by a creator that the DynamicLoader base loads
 * for the class name given in the constructor. Otherwise it builds a LocalAdManager with a fresh
 * SdkVersionParcel. createInterface converts a binder into an AdManagerCreator, which is the type
 * loadAdManager casts getRemoteCreator's result to.
 */
package app.ads;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

@RuntimeMarker
public final class AdManagerLoader extends DynamicLoader {
    /**
     * Every createAdManager call shares this one loader; the private constructor keeps it the only
     * instance.
     */
    private static final AdManagerLoader instance = new AdManagerLoader();

    private AdManagerLoader() {
        super("com.google.android.gms.ads.AdManagerCreatorImpl");
    }

    /**
     * The dynamically loaded manager is used only when the availability check returns 0. If the
     * check fails or loading yields null, a local LocalAdManager is built instead.
     */
    public static AdManager createAdManager(Context context, AdSize adSize, String adUnitId, AdManagerListener adListener) {
        if (PlayServicesUtil.checkAvailability(context) == 0) {
            AdManager adManager = instance.loadAdManager(context, adSize, adUnitId, adListener);
            if (adManager != null) {
                return adManager;
            }
        }

        SdkVersionParcel adSizeParcel = new SdkVersionParcel();
        return new LocalAdManager(context, adSize, adUnitId, adListener, adSizeParcel);
    }

    /**
     * The context is wrapped before it crosses the binder call. A RemoteException or
     * CreatorException yields null, which createAdManager treats like a missing manager and
     * answers with the local fallback.
     */
    private AdManager loadAdManager(Context context, AdSize adSize, String adUnitId, AdManagerListener adListener) {
        try {
            ObjectWrapper wrapper = ObjectWrapper.wrap(context);
            AdManagerCreator adManagerCreator = (AdManagerCreator) this.getRemoteCreator(context);
            IBinder adManager = adManagerCreator.newAdManager(wrapper, adSize, adUnitId, adListener, 6587000);
            return AdManager.Stub.asInterface(adManager);
        } catch (RemoteException e) {
            return null;
        } catch (DynamicLoader.CreatorException e) {
            return null;
        }
    }

    @Override
    protected final IInterface createInterface(IBinder binder) {
        return AdManagerCreator.Stub.asInterface(binder);
    }
}
