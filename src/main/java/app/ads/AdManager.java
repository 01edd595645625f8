/*
 * Defines the calls an ad view makes on its ad manager and carries them across a binder.
 * Stub.asInterface returns the manager itself when the binder belongs to this process, else a
 * Proxy. Each Proxy method starts a parcel with the interface token, writes its arguments,
 * transacts under its own code through call, and reads the reply. Listener objects that are not
 * binder interfaces travel as ObjectWrapper binders made by wrap.
 */
package app.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The ad manager behind an ad view: it takes the listeners, loads ads and hands out the view that
 * shows them. The local LocalAdManager implements it; a remote one is reached through Stub.
 */
public interface AdManager extends IInterface {

    IObjectWrapper getView() throws RemoteException;

    boolean loadAd(AdRequestParcel request) throws RemoteException;

    void setAdListener(RemoteAdListener listener) throws RemoteException;

    AdSize getAdSize() throws RemoteException;

    void setAdClickListener(AdClickListenerWrapper listener) throws RemoteException;

    void setAppEventListener(AppEventListenerAdapter listener, String appEventName)
            throws RemoteException;

    /**
     * Binder side of an ad manager: LocalAdManager is one. asInterface gives the local
     * object for a binder of this process and a Proxy, which marshals each call, for any other.
     */
    abstract class Stub extends Binder implements AdManager {
        /**
         * Written as the interface token before every call's arguments, and the key under which
         * the local object is found.
         */
        static final String DESCRIPTOR = "app.ads.AdManager";
        /**
         * One transaction code per method; a Proxy and the manager it reaches must agree on them.
         */
        static final int GET_VIEW = 1;
        static final int LOAD_AD = 2;
        static final int SET_AD_LISTENER = 3;
        static final int GET_AD_SIZE = 4;
        static final int SET_AD_CLICK_LISTENER = 5;
        static final int SET_APP_EVENT_LISTENER = 6;

        /**
         * attachInterface lets queryLocalInterface on this binder return this object, so
         * asInterface needs no Proxy within the process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AdManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AdManager) {
                return (AdManager) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * A null object is sent as a null binder rather than as a wrapper.
         */
        static IBinder wrap(Object object) {
            return object != null ? ObjectWrapper.wrap(object).asBinder() : null;
        }

        /** Marshals each call to a remote ad manager. */
        static final class Proxy implements AdManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends one transaction and returns the reply, which the caller must recycle;
             * readException rethrows an exception the remote side wrote. The data parcel is always
             * recycled here, and the reply too when the call fails, so callers never recycle data.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public IObjectWrapper getView() throws RemoteException {
                Parcel reply = call(GET_VIEW, start());
                try {
                    return IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean loadAd(AdRequestParcel request) throws RemoteException {
                Parcel data = start();
                // A leading 1 or 0 tells the far side whether a request follows; after 0 nothing
                // more is written.
                if (request != null) {
                    data.writeInt(1);
                    request.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                Parcel reply = call(LOAD_AD, data);
                try {
                    // Any non-zero int in the reply counts as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void setAdListener(RemoteAdListener listener) throws RemoteException {
                Parcel data = start();
                // This listener goes as its own binder, while the click and app-event listeners
                // are wrapped as objects.
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                call(SET_AD_LISTENER, data).recycle();
            }

            @Override
            public AdSize getAdSize() throws RemoteException {
                Parcel reply = call(GET_AD_SIZE, start());
                try {
                    // The reply uses the same flag as loadAd's request: 0 means no size, else an
                    // AdSize follows.
                    return reply.readInt() != 0 ? (AdSize) AdSize.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void setAdClickListener(AdClickListenerWrapper listener) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(wrap(listener));
                call(SET_AD_CLICK_LISTENER, data).recycle();
            }

            @Override
            public void setAppEventListener(AppEventListenerAdapter listener, String appEventName)
                    throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(wrap(listener));
                // The event name follows the listener's binder, so the far side must read them in
                // that order.
                data.writeString(appEventName);
                call(SET_APP_EVENT_LISTENER, data).recycle();
            }
        }
    }
}
