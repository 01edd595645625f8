package app.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of a listener that gets an ad's events, in this process or another one. The
 * banner code knows the same interface as AdListenerBinder: every Stub and Proxy is both.
 */
public interface RemoteAdListener extends IInterface {

    void onAdClosed() throws RemoteException;

    void onAdFailedToLoad(int errorCode) throws RemoteException;

    void onAdLeftApplication() throws RemoteException;

    void onAdOpened() throws RemoteException;

    void onAdLoaded() throws RemoteException;

    /**
     * Local side: registers itself under the descriptor and unpacks transactions, one code per
     * method in the order above.
     */
    abstract class Stub extends Binder implements AdListenerBinder {
        static final String DESCRIPTOR = "app.ads.RemoteAdListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object for a binder of this process, else a proxy; null stays null. */
        public static AdListenerBinder asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AdListenerBinder) {
                return (AdListenerBinder) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 4) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0:
                    onAdClosed();
                    break;
                case 1:
                    onAdFailedToLoad(data.readInt());
                    break;
                case 2:
                    onAdLeftApplication();
                    break;
                case 3:
                    onAdOpened();
                    break;
                default:
                    onAdLoaded();
                    break;
            }
            reply.writeNoException();
            return true;
        }

        /** Remote side: each call becomes one transaction. */
        static final class Proxy implements AdListenerBinder {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int index, Integer arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (arg != null) {
                        data.writeInt(arg);
                    }
                    remote.transact(FIRST_CALL_TRANSACTION + index, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAdClosed() throws RemoteException {
                call(0, null);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) throws RemoteException {
                call(1, errorCode);
            }

            @Override
            public void onAdLeftApplication() throws RemoteException {
                call(2, null);
            }

            @Override
            public void onAdOpened() throws RemoteException {
                call(3, null);
            }

            @Override
            public void onAdLoaded() throws RemoteException {
                call(4, null);
            }
        }
    }
}
