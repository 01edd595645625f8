/*
 * Binds to the ad request service through Binder by supplying the base ServiceClient with the
 * intent action, the interface descriptor, a binder wrapper and the start request. Once connected,
 * getService returns the typed AdRequestService interface.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

@RuntimeMarker
public final class AdRequestServiceClient extends ServiceClient {
    private int clientVersion;

    public AdRequestServiceClient(Context context, BaseLoader.ServiceLoader connectionCallbacks, BaseLoader.ServiceLoader connectionFailedListener, int clientVersion) {
        // Connection callbacks are tied to the context's main looper.
        super(context, context.getMainLooper(), connectionCallbacks, connectionFailedListener);
        this.clientVersion = clientVersion;
    }

    @Override
    protected final IInterface createServiceInterface(IBinder binder) {
        return AdRequestService.Stub.asInterface(binder);
    }

    @Override
    protected final String getServiceAction() {
        return "com.google.android.gms.ads.service.START";
    }

    @Override
    protected final void connectToService(ServiceBroker broker, ServiceClient.ConnectionRequest connectionRequest) throws RemoteException {
        Bundle bundle = new Bundle();
        // The start request carries the client version given to the constructor and this app's
        // package name, with an empty Bundle of options.
        broker.startService(connectionRequest, this.clientVersion, this.context.getPackageName(), bundle);
    }

    public final AdRequestService getService() throws DeadObjectException {
        // Casts the interface built by createServiceInterface; DeadObjectException signals that
        // the remote process is gone.
        return (AdRequestService) super.getServiceInterface();
    }

    @Override
    protected final String getServiceDescriptor() {
        return AdRequestService.DESCRIPTOR;
    }
}
