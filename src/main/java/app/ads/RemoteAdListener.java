/*
 * Defines the binder contract for an ad's five events and a local Stub that turns incoming
 * transactions back into those calls. A caller sends a transaction whose code is
 * FIRST_CALL_TRANSACTION plus the method's position; the Stub checks the interface token,
 * dispatches, and writes an empty no-exception reply.
 */
package app.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of a listener that gets an ad's events, in this process or another one.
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
    abstract class Stub extends Binder implements RemoteAdListener {
        static final String DESCRIPTOR = "app.ads.RemoteAdListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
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
            // Codes outside the five call codes go to Binder's default handling, so the default
            // branch below is reached only by offset 4, onAdLoaded.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 4) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the sender's interface token does not match the
            // descriptor, before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0:
                    onAdClosed();
                    break;
                case 1:
                    // Only the failure event carries an argument: the error code, read as one int.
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
    }
}
