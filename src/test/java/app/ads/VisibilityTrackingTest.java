package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.FrameLayout;
import org.robolectric.RuntimeEnvironment;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class VisibilityTrackingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test method, so each test gets an empty registry
     * and sees only the trackers it created in activeTrackers.
     */
    private final TrackerRegistry registry = new TrackerRegistry();
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so its window can lay out
        // the views added below.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    /** An ad view (a frame with the ad's web view) shown in the activity, and its tracker. */
    private VisibilityTracker track(AdWebView webView) {
        FrameLayout adView = new FrameLayout(activity);
        adView.addView(webView);
        root.addView(adView, new FrameLayout.LayoutParams(320, 50));
        LoadedAd response = new LoadedAd(null, webView, null, 0, null, null, 0, 0L, null, true, null, null,
                null, null, null, 0L, null, 0L, 0L, 0L, null, null, null);
        VisibilityTracker tracker = registry.getOrCreateTracker(activity, new AdSize(), response, adView, null);
        // A second call with the same response has to return the first tracker, so each ad has one
        // tracker and one screen receiver for the tests to check.
        assertSame("one tracker per response", tracker,
                registry.getOrCreateTracker(activity, new AdSize(), response, adView, null));
        return tracker;
    }

    private AdWebView newWebView() {
        return AdWebView.create(activity, new AdSize(), false, false, null, null);
    }

    private static void idle() {
        // Long enough for the next frame, which lays out views added since the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String lastJs(AdWebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Strips the call wrapper and keeps its JSON argument:
     * "javascript:updateVisibility({\"isShown\":true});" yields {"isShown":true}, and any other
     * last URL fails the assertion with that URL as the message.
     */
    private static JSONObject published(AdWebView webView) throws Exception {
        String js = lastJs(webView);
        assertTrue(js, js.startsWith("javascript:updateVisibility(") && js.endsWith(");"));
        return new JSONObject(js.substring("javascript:updateVisibility(".length(), js.length() - 2));
    }

    /**
     * The client's return value is ignored here, unlike WebViewCommandsTest.send, because these
     * tests only check the effects of a command.
     */
    private static void page(AdWebView webView, String command) {
        webView.client.shouldOverrideUrlLoading(webView, "afma://command/" + command);
    }

    @Test
    public void layoutPassPublishesVisibilityToPage() throws Exception {
        AdWebView webView = newWebView();
        VisibilityTracker tracker = track(webView);
        webView.requestLayout();
        idle();
        JSONObject state = published(webView);
        assertEquals(tracker.trackedAd.identifier, state.getString("hashCode"));
        assertTrue(state.getBoolean("isShown"));
        assertTrue(state.getBoolean("isScreenOn"));
        // The published rect is in dp, so the 320 px frame width is divided by the display density
        // and rounded: at density 1.0 that is 320, at 1.5 it is round(213.33) = 213.
        assertEquals(Math.round(320 / app.getResources().getDisplayMetrics().density), state.getJSONObject("rect").getInt("width"));
        assertTrue(state.getJSONObject("screen").getInt("width") > 0);
    }

    @Test
    public void screenOffBroadcastIsInNextState() throws Exception {
        AdWebView webView = newWebView();
        track(webView);
        idle();
        // The power manager is made non-interactive before the broadcast so the screen state reads
        // as off whether it is taken from the intent or from the power manager.
        shadowOf((PowerManager) app.getSystemService(PowerManager.class)).setIsInteractive(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertFalse(published(webView).getBoolean("isScreenOn"));
    }

    @Test
    public void visibilityCommandReachesOnlyMatchingTracker() throws Exception {
        AdWebView webView = newWebView();
        VisibilityTracker tracker = track(webView);
        VisibilityTracker other = track(newWebView());
        idle();
        String before = lastJs(webView);
        // The command goes through this web view but names the other tracker's hashCode, so
        // nothing may be loaded into this web view and its last URL must stay the same.
        page(webView, "visibility?isVisible=true&hashCode=" + other.trackedAd.identifier);
        assertEquals(before, lastJs(webView));

        page(webView, "visibility?isVisible=true&hashCode=" + tracker.trackedAd.identifier);
        String js = lastJs(webView);
        assertTrue(js, js.startsWith("javascript:onAdVisibilityChanged("));
        // The JSON between the first '(' and the final ");" carries isVisible as the string "1"
        // for the query value true.
        assertEquals("1", new JSONObject(js.substring(js.indexOf('(') + 1, js.length() - 2)).getString("isVisible"));
    }

    @Test
    public void untrackUnregistersAndLeavesActiveList() throws Exception {
        AdWebView webView = newWebView();
        VisibilityTracker tracker = track(webView);
        idle();
        // The receiver is captured before untracking so the same instance can be searched for in
        // the registered receivers afterwards.
        BroadcastReceiver receiver = tracker.screenReceiver;
        assertTrue(registered(receiver));

        page(webView, "untrack?hashCode=" + tracker.trackedAd.identifier);
        assertFalse(registered(receiver));
        assertFalse(registry.activeTrackers.contains(tracker));
        assertFalse(tracker.isActive());
        // Tracking is off: a layout change publishes nothing, and the page's commands are gone.
        webView.loadUrl("about:blank");
        webView.requestLayout();
        idle();
        assertEquals("about:blank", lastJs(webView));
        assertNull(webView.client.handlers.get("/visibility"));
    }

    private boolean registered(BroadcastReceiver receiver) {
        // Matches by identity against each receiver the shadow application holds, so an equal but
        // different receiver does not count.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() == receiver) {
                return true;
            }
        }
        return false;
    }
}
