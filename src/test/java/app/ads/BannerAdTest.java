/*
 * Robolectric tests of the banner ad view. Each test builds a Provider from XML attributes in a
 * fresh activity, records listener callbacks in the shared events list, and loads an ad whose body
 * travels in the request extras under "_ad". Loads answer on another thread and post back to the
 * main looper, so tests wait through awaitEvents before asserting. The tests cover a good load, a
 * failed request, missing size or unit id, bad XML sizes, refresh timing while hidden and after
 * release, and whether a pending refresh keeps a destroyed activity's host reachable.
 */
package app.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jianyu.taskmaster.R;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public final class BannerAdTest {
    /**
     * The success test checks that this exact string reaches the web view through
     * loadDataWithBaseURL.
     */
    private static final String HTML = "<html><body>my ad</body></html>";
    /** The same ad as the ad server's response fields: refresh after 30 s. */
    private static final String REFRESHED_AD = "{\"body\": \"" + HTML + "\", \"X-Afma-Expiry-Millis\": \"30000\"}";
    /**
     * JUnit makes a new test instance per test, so the list starts empty each time. Tests compare
     * its order and its size.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through its start-up calls, so it is resumed and visible
        // before inflate sets an ad view as its content.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** An ad view inflated from XML attributes, shown in the activity, with a listener. */
    private Provider inflate(int sizeAttr, String sizes, String unitId) {
        AttributeSetBuilder attributes = Robolectric.buildAttributeSet();
        if (sizes != null) {
            attributes.addAttribute(sizeAttr, sizes);
        }
        if (unitId != null) {
            attributes.addAttribute(R.attr.adUnitId, unitId);
        }
        Provider view = new Provider(activity, attributes.build());
        activity.setContentView(view);
        view.adView.adListener = recording(events);
        return view;
    }

    /** A listener that adds "loaded", or "failed" and the code, to the events. */
    static AdListenerAdapter recording(List<String> events) {
        return new AdListenerAdapter() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                events.add("failed " + errorCode);
            }
        };
    }

    /**
     * The extra holds either raw HTML or, as in REFRESHED_AD, a JSON object with a body and an
     * expiry field.
     */
    private static void load(Provider view, String ad) {
        AdRequest.Builder request = new AdRequest.Builder();
        request.extras.putString("_ad", ad);
        view.adView.loadAd(new AdRequest(request));
    }

    /** The request answers from a background thread through the main looper. */
    private void awaitEvents(int count) throws InterruptedException {
        // Polls up to 400 times, 25 ms apart (about 10 s), and stops once count events exist. Each
        // pass idles the main looper so posted callbacks run on the test thread. The final check
        // also fails if more events than count arrived.
        for (int i = 0; i < 400 && events.size() < count; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(count, events.size());
    }

    /**
     * The Provider's first child is the container. The result is null when nothing was added,
     * which the failure and release tests rely on.
     */
    private static View shownAd(Provider view) {
        ViewGroup container = (ViewGroup) view.getChildAt(0);
        return container.getChildCount() > 0 ? container.getChildAt(0) : null;
    }

    @Test
    public void loadsAnAdIntoTheViewAndTellsTheListener() throws InterruptedException {
        Provider view = inflate(R.attr.adSize, "BANNER", "unit-1");
        // The BANNER name already gives 320x50 before any load, and the size is unchanged after
        // the load.
        AdSizeSpec before = view.adView.getAdSize();
        assertEquals(320, before.width);
        assertEquals(50, before.height);

        load(view, HTML);
        awaitEvents(1);

        assertEquals(Arrays.asList("loaded"), events);
        // Without the Play services package the ad manager is the local host.
        assertTrue(view.adView.adLoader instanceof LocalAdManager);
        AdWebView webView = (AdWebView) shownAd(view);
        assertEquals(HTML, shadowOf(webView).getLastLoadDataWithBaseURL().data);
        AdSizeSpec after = view.adView.getAdSize();
        assertEquals(320, after.width);
        assertEquals(50, after.height);

        // The shown ad hears configuration changes, touches and clicks.
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        // The configuration change reaches the page as a javascript: URL, which the shadow records
        // as the last loaded URL.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:onConfigurationChanged("));
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        webView.performClick();
        LocalAdManager host = (LocalAdManager) view.adView.adLoader;
        assertTrue(host.hostState.touched && host.hostState.clicked);
    }

    @Test
    public void aFailedRequestGivesItsCodeAndShowsNothing() throws InterruptedException {
        // With no active network the load reports code 2, and the container gets no child.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Provider view = inflate(R.attr.adSize, "BANNER", "unit-1");

        load(view, HTML);
        awaitEvents(1);

        assertEquals(Arrays.asList("failed 2"), events);
        assertNull(shownAd(view));
    }

    @Test
    public void loadAdNeedsBothSizeAndUnitId() {
        // Each view lacks one of the two settings. loadAd throws IllegalStateException before any
        // ad loader is created, so adLoader stays null for both.
        Provider noUnitId = new Provider(activity);
        noUnitId.adView.adSizes = new AdSizeSpec[] {new AdSizeSpec(320, 50, "320x50_mb")};
        Provider noSize = new Provider(activity);
        noSize.adView.adUnitId = "unit-1";
        for (Provider view : new Provider[] {noUnitId, noSize}) {
            try {
                load(view, HTML);
                fail("loadAd without size or unit id");
            } catch (IllegalStateException expected) {
            }
            assertNull(view.adView.adLoader);
        }
    }

    @Test
    public void badXmlSizesGetTheErrorLabelAndLoadNothing() {
        // Each bad attribute set makes the view show an error text instead of an ad: several sizes
        // in adSizes, an unknown size name, or a missing unit id.
        Provider twoSizes = inflate(R.attr.adSizes, "BANNER,LEADERBOARD", "unit-1");
        assertEquals("The adSizes XML attribute is only allowed on PublisherAdViews.", label(twoSizes));
        Provider unknown = inflate(R.attr.adSize, "HUGE", "unit-1");
        assertTrue(label(unknown).startsWith("Could not parse XML attribute \"adSize\""));
        Provider noUnitId = inflate(R.attr.adSize, "BANNER", null);
        assertTrue(label(noUnitId).contains("adUnitId"));
        // A view in this error state also refuses loadAd.
        try {
            load(twoSizes, HTML);
            fail("loadAd after bad XML");
        } catch (IllegalStateException expected) {
        }
    }

    /**
     * Relies on the error layout: the view's first child holds a TextView at index 0.
     */
    private static String label(Provider view) {
        ViewGroup frame = (ViewGroup) view.getChildAt(0);
        return ((TextView) frame.getChildAt(0)).getText().toString();
    }

    @Test
    public void refreshWaitsWhileHiddenAndStopsWhenDestroyed() throws InterruptedException {
        Provider view = inflate(R.attr.adSize, "BANNER", "unit-1");
        // The 30000 ms expiry in REFRESHED_AD makes the host schedule a refresh once the ad has
        // loaded.
        load(view, REFRESHED_AD);
        awaitEvents(1);
        LocalAdManager host = (LocalAdManager) view.adView.adLoader;
        assertTrue(host.scheduler.scheduled);

        // Hidden: the refresh is put off by a minute and nothing is requested.
        view.setVisibility(View.INVISIBLE);
        // Idling 31 s passes the 30 s expiry. Because the view is invisible, the scheduler re-arms
        // with a 60000 ms delay instead of requesting an ad.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(60000, host.scheduler.delayMs);
        // The sleep and second idle give any stray background request time to post an event, so
        // the count of 1 is meaningful.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, events.size());

        // Shown again: the retry requests a new ad, which schedules the next refresh.
        view.setVisibility(View.VISIBLE);
        // Idling one minute reaches the 60000 ms retry. The view is visible again, so a request
        // runs and a second "loaded" arrives.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
        awaitEvents(2);
        assertTrue(host.scheduler.scheduled);

        // Destroyed: the pending refresh never runs, the ad is gone and loads are refused.
        host.release();
        // Five minutes of idling would cover any refresh still pending after release, yet no third
        // event appears.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(5));
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, events.size());
        assertNull(shownAd(view));
        assertFalse(host.loadAd(AdRequestConverter.createRequestParcel(activity,
                new AdRequest(new AdRequest.Builder()))));
    }

    /** Whether the garbage collector frees what the reference points at. */
    static boolean collected(WeakReference<?> ref) throws InterruptedException {
        // Makes at most 20 System.gc() requests, 20 ms apart. Since gc is only a request, false
        // means the object was not freed within that time.
        for (int i = 0; i < 20 && ref.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        return ref.get() == null;
    }

    /**
     * Living in its own method means no test-frame variable keeps the host or controller once it
     * returns; only the weak reference remains. The 30000 ms refresh is still pending when the
     * activity is destroyed.
     */
    private static WeakReference<LocalAdManager> hostOfDestroyedActivity() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        LocalAdManager host = new LocalAdManager(controller.get(), new AdSize(), "unit-1", null, null);
        host.scheduler.schedule(AdRequestConverter.createRequestParcel(controller.get(),
                new AdRequest(new AdRequest.Builder())), 30000);
        controller.pause().stop().destroy();
        return new WeakReference<>(host);
    }

    @Test
    public void aPendingRefreshLetsTheHostOfADestroyedActivityGo() throws InterruptedException {
        // This passes only if the scheduled refresh holds no strong path to the host after its
        // activity is destroyed.
        assertTrue(collected(hostOfDestroyedActivity()));
    }
}
