package app.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The ad request service's binder interface: it turns a request into its response. Reached
 * locally through AdRequestLoader, or remotely through the service AdRequestServiceClient binds.
 */
public interface AdRequestService extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.ads.internal.request.IAdRequestService";

    AdResponseParcel loadAd(AdRequestInfoParcel request) throws RemoteException;

    /** Local stub: loadAd runs in this process. */
    abstract class Stub extends Binder implements AdRequestService {
        static final int TRANSACTION_LOAD_AD = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** Null for a null binder; this process's own stub as it is; any other binder behind a proxy. */
        public static AdRequestService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AdRequestService) {
                return (AdRequestService) local;
            }
            return new Proxy(binder);
        }

        private static final class Proxy implements AdRequestService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public AdResponseParcel loadAd(AdRequestInfoParcel request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (request == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    }
                    remote.transact(TRANSACTION_LOAD_AD, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? (AdResponseParcel) AdResponseParcel.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
