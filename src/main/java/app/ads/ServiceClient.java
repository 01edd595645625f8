package app.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A client of one service of the Play services package. connect binds the package's service
 * broker by the subclass's action; connectToService then asks the broker for the service, which
 * comes back through a ConnectionRequest and is turned into its interface by
 * createServiceInterface. On success the connection callback runs, on any failure the failure
 * action runs, both on the given looper. disconnect releases the binding.
 */
public abstract class ServiceClient {
    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;

    protected final Context context;
    private final Handler handler;
    private final ConnectionCallbacks connectionCallbacks;
    private final ConnectionFailedListener connectionFailedListener;
    private final Object stateLock = new Object();
    private int state = DISCONNECTED;
    private BrokerConnection connection;
    private IInterface service;

    protected ServiceClient(Context context, Looper looper, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
        this.context = context;
        this.handler = new Handler(looper);
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
    }

    protected abstract IInterface createServiceInterface(IBinder binder);

    protected abstract String getServiceAction();

    protected abstract void connectToService(ServiceBroker broker, ConnectionRequest connectionRequest) throws RemoteException;

    protected abstract String getServiceDescriptor();

    /** Starts binding; a client that is connected or connecting stays as it is. */
    public void connect() {
        BrokerConnection newConnection;
        synchronized (stateLock) {
            if (state != DISCONNECTED) {
                return;
            }
            state = CONNECTING;
            newConnection = new BrokerConnection();
            connection = newConnection;
        }
        Intent intent = new Intent(getServiceAction()).setPackage(DynamicLoader.SERVICES_PACKAGE);
        boolean bound;
        try {
            bound = context.bindService(intent, newConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            fail(newConnection);
        }
    }

    public boolean isConnected() {
        synchronized (stateLock) {
            return state == CONNECTED;
        }
    }

    public boolean isConnecting() {
        synchronized (stateLock) {
            return state == CONNECTING;
        }
    }

    /** Releases the binding and the service. */
    public void disconnect() {
        BrokerConnection old;
        synchronized (stateLock) {
            old = connection;
            connection = null;
            service = null;
            state = DISCONNECTED;
        }
        unbind(old);
    }

    /**
     * The service's interface. Throws IllegalStateException when not connected, and
     * DeadObjectException when the service's process has died.
     */
    protected IInterface getServiceInterface() throws DeadObjectException {
        synchronized (stateLock) {
            if (state != CONNECTED || service == null) {
                throw new IllegalStateException("Not connected. Call connect() and wait for the connection callback.");
            }
            if (!service.asBinder().isBinderAlive()) {
                throw new DeadObjectException();
            }
            return service;
        }
    }

    private void unbind(BrokerConnection old) {
        if (old != null && old.bound) {
            old.bound = false;
            try {
                context.unbindService(old);
            } catch (IllegalArgumentException e) {
                // Not bound (any more): nothing to release.
            }
        }
    }

    /** Drops the attempt of this connection, if it is still the current one, and reports the failure. */
    private void fail(BrokerConnection failed) {
        synchronized (stateLock) {
            if (connection != failed) {
                return;
            }
            connection = null;
            service = null;
            state = DISCONNECTED;
        }
        unbind(failed);
        handler.post(new Runnable() {
            @Override
            public void run() {
                connectionFailedListener.onConnectionFailed();
            }
        });
    }

    private void connected(BrokerConnection current, IBinder binder) {
        boolean valid;
        try {
            valid = binder != null && getServiceDescriptor().equals(binder.getInterfaceDescriptor());
        } catch (RemoteException e) {
            valid = false;
        }
        if (!valid) {
            fail(current);
            return;
        }
        synchronized (stateLock) {
            if (connection != current) {
                return;
            }
            service = createServiceInterface(binder);
            state = CONNECTED;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                connectionCallbacks.onConnected();
            }
        });
    }

    private final class BrokerConnection implements ServiceConnection {
        volatile boolean bound = true;

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder == null) {
                fail(this);
                return;
            }
            try {
                connectToService(new ServiceBroker(binder), new ConnectionRequest(this));
            } catch (RemoteException | RuntimeException e) {
                fail(this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            fail(this);
        }
    }

    /** The broker's answer: it sends back the service's binder, or null when it has none. */
    public final class ConnectionRequest extends Binder {
        private final BrokerConnection owner;

        ConnectionRequest(BrokerConnection owner) {
            this.owner = owner;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != IBinder.FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(ServiceBroker.DESCRIPTOR);
            connected(owner, data.readStrongBinder());
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
    }
}
