package app.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Makes ad managers in the process that holds the creator; AdManagerLoader reaches it through
 * DynamicLoader.
 */
public interface AdManagerCreator extends IInterface {

    IBinder newAdManager(ObjectWrapper context, AdSize2 adSize, String adUnitId,
            AdManagerListener adListener, int clientVersion) throws RemoteException;

    abstract class Stub extends Binder implements AdManagerCreator {
        static final String DESCRIPTOR = "app.ads.AdManagerCreator";
        static final int NEW_AD_MANAGER = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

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

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code != NEW_AD_MANAGER) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
            ObjectWrapper context = wrapper instanceof ObjectWrapper ? (ObjectWrapper) wrapper : null;
            AdSize2 adSize = data.readInt() != 0 ? (AdSize2) AdSize2.CREATOR.createFromParcel(data) : null;
            String adUnitId = data.readString();
            AdManagerListener adListener = (AdManagerListener) AdManager.Stub.unwrap(data.readStrongBinder());
            IBinder manager = newAdManager(context, adSize, adUnitId, adListener, data.readInt());
            reply.writeNoException();
            reply.writeStrongBinder(manager);
            return true;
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
            public IBinder newAdManager(ObjectWrapper context, AdSize2 adSize, String adUnitId,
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
