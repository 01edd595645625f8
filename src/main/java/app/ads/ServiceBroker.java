package app.ads;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The Play services package's service broker, reached through the binder a ServiceClient bound:
 * startService asks it for one service, which it hands back through the request.
 */
public final class ServiceBroker {
    static final String DESCRIPTOR = "app.ads.GservicesServiceApi";
    static final int TRANSACTION_START_SERVICE = IBinder.FIRST_CALL_TRANSACTION;

    private final IBinder remote;

    ServiceBroker(IBinder remote) {
        this.remote = remote;
    }

    /** Asks for the service of the request's client, for this client version and package. */
    public final void startService(ServiceClient.ConnectionRequest request, int clientVersion, String packageName,
            Bundle options) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeStrongBinder(request);
            data.writeInt(clientVersion);
            data.writeString(packageName);
            data.writeBundle(options);
            remote.transact(TRANSACTION_START_SERVICE, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
