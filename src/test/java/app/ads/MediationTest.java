/*
 * Drives MediationAdapterBridge, AdapterSupport and DeviceInfo through small recording fakes under
 * Robolectric, so that adapter calls, listener callbacks and the thread they arrive on can all be
 * checked. Params, Banner and Interstitial keep whatever the bridge hands them, and Events turns
 * each RemoteAdListener callback into a string. Calls made from a background thread go through
 * fromBackground, which joins the thread before the test goes on. Because the main looper is
 * paused, events posted to it appear only after an explicit idle.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediationTest {

    public static final class Params extends ServerParameters {
        /**
         * Holds the map the bridge parsed from the server JSON, so tests can read back each key as
         * a string.
         */
        HashMap<String, String> values;

        @Override
        public void load(HashMap<String, String> values) {
            this.values = values;
        }
    }

    public static final class Banner implements MediationBannerAdapter<ExtraParams, Params> {
        /**
         * Left null until requestBannerAd runs; the rejection test relies on this to prove the
         * adapter was never reached.
         */
        MediationBannerListener callback;
        Params params;
        ExtraParams extras;

        @Override
        public Class<Params> getServerParametersType() {
            return Params.class;
        }

        @Override
        public void requestBannerAd(MediationBannerListener callback, Params params, ExtraParams extras) {
            this.callback = callback;
            this.params = params;
            this.extras = extras;
        }
    }

    public static final class Interstitial implements MediationInterstitialAdapter<ExtraParams, Params> {
        /**
         * Captured so a test can report results later, from either thread.
         */
        MediationInterstitialListener listener;

        @Override
        public Class<Params> getServerParametersType() {
            return Params.class;
        }

        @Override
        public void requestInterstitialAd(MediationInterstitialListener listener, Params params, ExtraParams extras) {
            this.listener = listener;
        }
    }

    /** Records each event with whether it came on the main thread. */
    static final class Events extends RemoteAdListener.Stub {
        /**
         * Each entry gets " off main" appended when the callback did not run on the main looper,
         * so a single list assertion checks both the order and the thread.
         */
        final List<String> seen = new ArrayList<>();

        private void add(String event) {
            seen.add(event + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
        }

        @Override public void onAdClosed() { add("closed"); }
        @Override public void onAdFailedToLoad(int errorCode) { add("failed " + errorCode); }
        @Override public void onAdLeftApplication() { add("left"); }
        @Override public void onAdOpened() { add("opened"); }
        @Override public void onAdLoaded() { add("loaded"); }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final ExtraParams extras = new ExtraParams();
    private final Events events = new Events();

    private static AdRequestParcel request() {
        // Zeros, nulls and empty bundles are enough, since these tests only need a request that is
        // not null.
        return new AdRequestParcel(0, 0L, new Bundle(), 0, null, false, 0, false, null, null, null, null, new Bundle());
    }

    /**
     * join makes sure the task has finished, including anything it posted, before the caller makes
     * its assertions.
     */
    private static void fromBackground(Runnable task) throws InterruptedException {
        Thread thread = new Thread(task);
        thread.start();
        thread.join();
    }

    @Test
    public void bannerRequestReachesAdapterAndItsFailureReachesListenerOnMainThread() throws Exception {
        Banner adapter = new Banner();
        // The server parameters arrive as a JSON string; the number 1 in it is expected back as
        // the string "1".
        new MediationAdapterBridge<>(adapter, extras).requestBannerAd(ObjectWrapper.wrap(context), new AdSize(),
                request(), "{\"id\":\"a\",\"n\":1}", events);
        assertEquals("a", adapter.params.values.get("id"));
        assertEquals("1", adapter.params.values.get("n"));
        assertSame(extras, adapter.extras);

        // Reported from a background thread, so the bridge must post the error rather than call
        // the listener directly.
        fromBackground(() -> adapter.callback.onError(InitResult.ErrorCode.NO_FILL));
        // Nothing is seen until the paused main looper runs, which shows the error was queued.
        assertTrue(events.seen.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // NO_FILL arrives as code 3 with no " off main" suffix, so it was delivered on the main
        // thread.
        assertEquals(List.of("failed 3"), events.seen);
    }

    @Test
    public void interstitialFailuresArriveOnMainThreadFromAnyThread() throws Exception {
        Interstitial adapter = new Interstitial();
        new MediationAdapterBridge<>(adapter, extras).requestInterstitialAd(ObjectWrapper.wrap(context), request(), null, events);
        adapter.listener.onResult(InitResult.ErrorCode.INVALID_REQUEST);
        // The first result is reported on the main thread and the second from a background thread;
        // after idling, both are expected in call order as codes 1 and 2, and both on main.
        fromBackground(() -> adapter.listener.onResult(InitResult.ErrorCode.NETWORK_ERROR));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failed 1", "failed 2"), events.seen);
    }

    @Test
    public void wrongKindBadJsonOrFailedCheckThrowsBeforeTheAdapterIsCalled() {
        Banner adapter = new Banner();
        MediationAdapterBridge<ExtraParams, Params> bridge = new MediationAdapterBridge<>(adapter, extras);
        IObjectWrapper wrapped = ObjectWrapper.wrap(context);
        // A bridge around a banner adapter refuses an interstitial request, and resume is refused
        // as well.
        assertThrows(RemoteException.class, () -> bridge.requestInterstitialAd(wrapped, request(), "{}", events));
        assertThrows(RemoteException.class, () -> bridge.resume());
        assertThrows(RemoteException.class,
                () -> bridge.requestBannerAd(wrapped, new AdSize(), request(), "{\"id\":", events));
        // A null ad size, and then a null request, must each be rejected too.
        assertThrows(RemoteException.class, () -> bridge.requestBannerAd(wrapped, null, request(), "{}", events));
        assertThrows(RemoteException.class, () -> bridge.requestBannerAd(wrapped, new AdSize(), null, "{}", events));
        // None of the five failures reached requestBannerAd.
        assertNull(adapter.callback);
    }

    @Test
    public void adapterMaskIsComputedOnceOrErr() throws Exception {
        // The cached mask is a static field, so it is cleared through reflection to force a fresh
        // computation.
        Field mask = AdapterSupport.class.getDeclaredField("adapterMask");
        mask.setAccessible(true);
        mask.set(null, null);
        // One class name does not exist, while the other two belong to this test; the bridge's
        // classes are loaded from the real package.
        String names = "x.Missing," + Banner.class.getName() + "," + Params.class.getName();
        assertEquals("2", AdapterSupport.computeAdapterMask(context, names, context.getPackageName()));
        // Different inputs still give "2", because the value cached by the first call is returned.
        assertEquals("2", AdapterSupport.computeAdapterMask(context, Params.class.getName(), "no.such.pkg"));

        mask.set(null, null);
        // A package that cannot be found gives "err", but only after the cache has been cleared.
        assertEquals("err", AdapterSupport.computeAdapterMask(context, names, "no.such.pkg"));
        // Cleared again so that the cached value does not leak into other tests.
        mask.set(null, null);
    }

    @Test
    public void deviceInfoCallbacksRunOnlyOnMainThread() throws Exception {
        DeviceInfo relay = new DeviceInfo(events);
        // A lambda cannot throw checked exceptions back to the test thread, so the throwable is
        // kept in an array slot and checked after the join.
        Throwable[] thrown = new Throwable[1];
        fromBackground(() -> {
            try {
                relay.onAdLoaded();
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        // Calling from a background thread must throw IllegalStateException and must not be
        // forwarded to the listener.
        assertTrue(thrown[0] instanceof IllegalStateException);
        relay.onAdLoaded();
        relay.onAdLeftApplication();
        // Only the two main-thread calls reach the listener, in order and with no thread suffix.
        assertEquals(List.of("loaded", "left"), events.seen);
    }
}
