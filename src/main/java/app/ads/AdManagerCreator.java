package app.ads;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Makes ad managers in the process that holds the creator; AdManagerLoader reaches it through
 * DynamicLoader.
 */
public interface AdManagerCreator extends IInterface {

    IBinder newAdManager(ObjectWrapper context, AdSize adSize, String adUnitId,
            AdManagerListener adListener, int clientVersion) throws RemoteException;

    /**
     * Reaches a creator through its binder; the creator itself lives in the package that
     * DynamicLoader loads it from.
     */
    final class Stub {
        static final String DESCRIPTOR = "app.ads.AdManagerCreator";
        static final int NEW_AD_MANAGER = 1;

        private Stub() {
        }

        /** The local object for a binder of this process, else a Proxy; null stays null. */
        public static AdManagerCreator asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AdManagerCreator) {
                return (AdManagerCreator) local;
            }
            return new Proxy(binder);
        }

        /** Marshals newAdManager to a remote creator. */
        static final class Proxy implements AdManagerCreator {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IBinder newAdManager(ObjectWrapper context, AdSize adSize, String adUnitId,
                    AdManagerListener adListener, int clientVersion) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(context != null ? context.asBinder() : null);
                    if (adSize != null) {
                        data.writeInt(1);
                        adSize.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(adUnitId);
                    data.writeStrongBinder(AdManager.Stub.wrap(adListener));
                    data.writeInt(clientVersion);
                    remote.transact(NEW_AD_MANAGER, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
