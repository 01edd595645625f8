/*
 * Declares the binder contract for driving a mediated ad: load a banner or interstitial through an
 * adapter, fetch the banner's wrapped view, and pass lifecycle calls on. Request methods take the
 * context as an IObjectWrapper, the server parameters as a string and a RemoteAdListener for the
 * outcome; each overload pair differs by one extra string.
 */
package app.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of a mediated ad: requests a banner or interstitial from an adapter and
 * controls it afterwards.
 */
public interface RemoteMediationAdapter extends IInterface {

    void destroy() throws RemoteException;

    IObjectWrapper getBannerView() throws RemoteException;

    void pause() throws RemoteException;

    void requestBannerAd(IObjectWrapper context, AdSize adSize, AdRequestParcel request, String serverParams, RemoteAdListener listener) throws RemoteException;

    void requestBannerAd(IObjectWrapper context, AdSize adSize, AdRequestParcel request, String serverParams, String extra, RemoteAdListener listener) throws RemoteException;

    void requestInterstitialAd(IObjectWrapper context, AdRequestParcel request, String serverParams, RemoteAdListener listener) throws RemoteException;

    void requestInterstitialAd(IObjectWrapper context, AdRequestParcel request, String serverParams, String extra, RemoteAdListener listener) throws RemoteException;

    void resume() throws RemoteException;

    void stop() throws RemoteException;

    /** Local side, registered under its descriptor. */
    abstract class Stub extends Binder implements RemoteMediationAdapter {
        /**
         * attachInterface stores this descriptor, so queryLocalInterface with the same string
         * returns this Stub within the process.
         */
        static final String DESCRIPTOR = "app.ads.AdLayout";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
