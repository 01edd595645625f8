/*
 * Binder interface that declares nothing beyond asBinder, so it only identifies an object across
 * processes. Stub registers under a fixed descriptor and answers only the descriptor query itself.
 */
package app.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IObjectWrapper extends IInterface {
    static abstract class Stub extends Binder implements IObjectWrapper {
        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object when it is used
            // in the same process.
            attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
        }

        public static IObjectWrapper asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A binder from this process returns the object itself, so calls skip parceling.
            IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (iInterface != null && (iInterface instanceof IObjectWrapper)) {
                return (IObjectWrapper) iInterface;
            }
            // A binder from another process is wrapped in a Proxy that only holds the remote
            // binder.
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    // Replies with the descriptor so the caller can check which interface it
                    // reached. Every other code falls through to Binder's default handling.
                    reply.writeString("com.google.android.gms.dynamic.IObjectWrapper");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Proxy has no transact calls because the interface declares no methods.
         */
        static final class Proxy implements IObjectWrapper {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
