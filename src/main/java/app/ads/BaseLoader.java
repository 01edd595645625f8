/*
 * Fetches an ad response from an AdRequestService on a background task and hands it to a callback.
 * doInBackground asks the subclass for a service through createSource and calls loadAd with the
 * stored request. It substitutes AdResponseParcel(0) whenever no service or no result is
 * available, and calls releaseLoader before delivering the result. ServiceLoader obtains the
 * service over a connection it opens in its constructor, while ConfigLoader builds one from bundle
 * settings.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;

@RuntimeMarker
public abstract class BaseLoader extends BackgroundTask {
    private final AdRequestInfoParcel request;
    private final AdResponseCallback listener;

    public BaseLoader(AdRequestInfoParcel request, AdResponseCallback listener) {
        this.request = request;
        this.listener = listener;
    }

    /**
     * Returns null on remote, null-pointer and security failures without logging. Any other
     * Throwable is logged before returning null, so the caller gets either a response or null.
     */
    private static AdResponseParcel fetchSignals(AdRequestService provider, AdRequestInfoParcel request) {
        try {
            return provider.loadAd(request);
        } catch (RemoteException | NullPointerException | SecurityException e) {
            return null;
        } catch (Throwable e) {
            AdUtils.logError(e);
            return null;
        }
    }

    @Override
    public final void onComplete() { releaseLoader(); }

    @Override
    public final void doInBackground() {
        AdResponseParcel result;

        try {
            AdRequestService provider = createSource();
            if (provider == null) {
                result = new AdResponseParcel(0);
            } else {
                result = fetchSignals(provider, request);
                if (result == null) {
                    result = new AdResponseParcel(0);
                }
            }
        } finally {
            releaseLoader();
        }

        listener.onResult(result);
    }

    public abstract void releaseLoader();
    public abstract AdRequestService createSource();

    @RuntimeMarker
    public static final class ServiceLoader extends BaseLoader implements ConnectionCallbacks, ConnectionFailedListener {
        private final Object lock = new Object();
        private final AdResponseCallback listener2;
        private final AdRequestServiceClient loader;

        public ServiceLoader(Context context, AdRequestInfoParcel request, AdResponseCallback listener2) {
            super(request, listener2);
            this.listener2 = listener2;
            // Connecting starts at construction; the work waits for onConnected, which hands
            // runnable to AdExecutor.
            this.loader = new AdRequestServiceClient(context, this, this, request.adSizeParcel.clientVersion);
            this.loader.connect();
        }

        @Override
        public final void onConnectionFailed() { listener2.onResult(new AdResponseParcel(0)); }

        @Override
        public final void releaseLoader() {
            // The lock serializes disconnect with getService in createSource. The state check
            // makes repeat calls, as from both doInBackground and onComplete, do nothing once
            // already disconnected.
            synchronized (lock) {
                if (loader.isConnected() || loader.isConnecting()) {
                    loader.disconnect();
                }
            }
        }

        @Override
        public final void onConnected() { AdExecutor.execute(runnable); }

        @Override
        public final AdRequestService createSource() {
            synchronized (lock) {
                try {
                    return loader.getService();
                } catch (IllegalStateException | DeadObjectException e) {
                    return null;
                }
            }
        }
    }

    @RuntimeMarker
    public static final class ConfigLoader extends BaseLoader {
        private final Context context;

        public ConfigLoader(Context context, AdRequestInfoParcel request, AdResponseCallback listener) {
            super(request, listener);
            this.context = context;
        }

        /**
         * ConfigLoader holds no connection, so there is nothing to release.
         */
        @Override
        public final void releaseLoader() { }

        @Override
        public final AdRequestService createSource() {
            Bundle bundle = AdUtils.getBundle();
            AdSlotConfig slotConfig = new AdSlotConfig(
                bundle.getString("gads:sdk_core_location"),
                bundle.getString("gads:sdk_core_experiment_id"),
                bundle.getString("gads:block_autoclicks_experiment_id"),
                bundle.getString("gads:spam_app_context:experiment_id")
            );
            return AdRequestLoader.getInstance(context, slotConfig, new AdEnvironment(), new Empty());
        }
    }
}
