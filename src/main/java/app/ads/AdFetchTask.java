/*
 * Runs an AdLoader on AdExecutor from a background task and waits at most 60 seconds for its
 * LoadedAd. It hands the result to the listener by posting to AdUtils.mainHandler, or, if none
 * arrives, a failure LoadedAd built from the request data. The lock shares pendingFuture between
 * doInBackground and onComplete so that onComplete can cancel a load still in flight.
 */
package app.ads;

import android.content.Context;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@RuntimeMarker
public final class AdFetchTask extends BackgroundTask {

    private final Object lock = new Object();
    private final LoadedAd.ResponseInput code;
    final LocalAdManager listener;
    private final AdLoader loader;
    private final AdResponseParcel adData;
    /**
     * Assigned under lock in doInBackground; it stays null until the loader is submitted, so an
     * onComplete before that cancels nothing.
     */
    private Future<LoadedAd> pendingFuture;

    public AdFetchTask(Context context, LocalAdManager market, Sentinel sentinel,
            LoadedAd.ResponseInput code, LocalAdManager listener) {
        this(code, listener,
                new AdLoader(context, market, sentinel, new DrawableDecoders(), code));
    }

    private AdFetchTask(LoadedAd.ResponseInput code, LocalAdManager listener, AdLoader loader) {
        this.code = code;
        this.adData = code.requestConfig;
        this.listener = listener;
        this.loader = loader;
    }

    @Override
    public final void onComplete() {
        synchronized (lock) {
            if (pendingFuture != null) {
                // cancel(true) may interrupt the loader; the waiting get then throws
                // CancellationException, and the listener still receives a failure LoadedAd with
                // code -1.
                pendingFuture.cancel(true);
            }
        }
    }

    @Override
    public final void doInBackground() {
        LoadedAd response = null;
        // -2 survives only when get returns null without throwing. A timeout gives 2, an exception
        // inside the loader 0, and interruption or cancellation -1.
        int errorCode = -2;
        try {
            synchronized (lock) {
                pendingFuture = AdExecutor.submit(loader);
            }
            // get waits outside the lock, so onComplete can take the lock and cancel while this
            // thread is blocked.
            response = pendingFuture.get(60000, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            errorCode = 2;
        } catch (ExecutionException e) {
            errorCode = 0;
        } catch (InterruptedException e) {
            errorCode = -1;
        } catch (CancellationException e) {
            errorCode = -1;
        }
        // The failure result copies the slot, size code, timings and host name from the request
        // and the input, sets the error code, and leaves the content fields null.
        if (response == null) {
            final AdRequestParcel slot = code.requestSlot.adSlot;
            final int width = adData.adSizeCode;
            final long expiryMillis = adData.expiryMillis;
            final String contentUrl = code.requestSlot.contentUrl;
            final long backgroundedMillis = adData.refreshMillis;
            final long timeoutMillis = adData.timeoutMillis;
            final AdSize target = code.target;
            final long timeStart = code.timeStart;
            final long timeEnd = code.timeEnd;
            final String hostName = adData.hostName;
            response = new LoadedAd(
                    slot,
                    null,
                    null,
                    errorCode,
                    null,
                    null,
                    width,
                    expiryMillis,
                    contentUrl,
                    false,
                    null,
                    null,
                    null,
                    null,
                    null,
                    backgroundedMillis,
                    target,
                    timeoutMillis,
                    timeStart,
                    timeEnd,
                    hostName,
                    code.json, null
            );
        }
        // Success and failure both go through the handler, so deliverResult runs on the handler's
        // thread rather than on this background thread.
        AdUtils.mainHandler.post(new DeliverResultTask(this, response));
    }
}
