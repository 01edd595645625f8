package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.lang.ref.WeakReference;
import org.robolectric.RuntimeEnvironment;
import com.google.android.gms.ads.AdActivity;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdOverlayTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own web view
     * and none inherits another's overlay or close-button state.
     */
    private final AdWebView webView = AdWebView.create(app, new AdSize(), false, false, null, null);

    /**
     * Overlay info for the shared view with orientation 1 and a fixed base URL. The url argument
     * is the overlay's page address; the swipe test gives one whose query pairs become the debug
     * dialog's text.
     */
    private AdOverlayInfo info(String url) {
        return new AdOverlayInfo(null, null, null, null, webView, false, 1, "https://ad.example/", url, null, null);
    }

    /**
     * With null info the intent carries no overlay extras, which the activity answers by
     * finishing. setup() takes the activity through create, start and resume, so the overlay is
     * already on screen when this returns.
     */
    private AdActivity start(AdOverlayInfo info) {
        Intent intent = new Intent(app, AdActivity.class);
        if (info != null) {
            AdOverlayInfo.putInIntent(intent, info);
        }
        return Robolectric.buildActivity(AdActivity.class, intent).setup().get();
    }

    private void page(String command) {
        webView.client.shouldOverrideUrlLoading(webView, "afma://command/" + command);
    }

    /**
     * Scripts meant for the page are loaded as javascript: URLs, so the shadow's last loaded URL
     * is the last script sent.
     */
    private String lastJs() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void parcelRoundTripGivesSameFieldsAndObjects() {
        OverlayLifecycle lifecycle = () -> { };
        AppEventSink events = (name, info) -> { };
        AdOverlayInfo info = new AdOverlayInfo(null, null, events, lifecycle, webView, true, 1,
                "https://ad.example/", "https://ad.example/x?a=1", new SdkVersionParcel(), null);
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AdOverlayInfo copy = (AdOverlayInfo) AdOverlayInfo.CREATOR.createFromParcel(parcel);
        // The read has to stop exactly where the write ended; a field written but not read back,
        // or read but never written, leaves the position short of or past the data size.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
        // Neither 4 nor 3 is an argument of the constructor; the constructor that takes these
        // listeners sets them, and they must survive the parcel.
        assertEquals(4, copy.version);
        assertEquals(3, copy.overlayType);
        assertEquals(1, copy.orientation);
        assertEquals("https://ad.example/x?a=1", copy.url);
        assertEquals("https://ad.example/", copy.baseUrl);
        assertNull(copy.contentHtml);
        assertTrue(copy.useCustomClose);
        // The ad size is compared by its name only, not as the same object.
        assertEquals(info.adSize.name, copy.adSize.name);
        // The web view, lifecycle and event listeners come back as the very objects that were
        // written, not as copies.
        assertSame(webView, copy.overlayListener);
        assertSame(lifecycle, copy.lifecycleCallbacks);
        assertSame(events, copy.eventListener);
        assertNull(copy.contentView);
        assertNull(copy.pingTracker);
    }

    @Test
    public void overlayShowsViewWithCloseButtonAndClickFinishes() {
        AdActivity activity = start(info(null));
        // The view's dispatcher is the overlay the activity created; it is both the web view's
        // parent and the first child of the activity's content frame.
        AdOverlayView overlay = webView.getDispatcher();
        assertSame(activity, overlay.activity);
        assertSame(overlay, webView.dispatcher);
        assertSame(overlay, webView.getParent());
        assertSame(overlay, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(View.VISIBLE, overlay.closeButton.closeButton.getVisibility());
        // Showing the overlay tells the page by an onshow( call.
        assertTrue(lastJs(), lastJs().startsWith("javascript:onshow("));

        overlay.closeButton.closeButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theOverlayPausesResumesAndClosesItsHostOnce() {
        // One LocalAdManager takes all three listener roles in the overlay info below, so its
        // state can be checked while the overlay runs.
        LocalAdManager host = new LocalAdManager(app, new AdSize(), "unit-1", new AdManagerListener(), new SdkVersionParcel());
        int[] closed = {0};
        host.setAdListener(new AdListenerWrapper(new AdListenerAdapter() {
            @Override
            public void onAdClosed() {
                closed[0]++;
            }
        }));
        Intent intent = new Intent(app, AdActivity.class);
        AdOverlayInfo.putInIntent(intent, new AdOverlayInfo(host, host, host, webView, false, 0, null));
        ActivityController<AdActivity> overlay = Robolectric.buildActivity(AdActivity.class, intent).setup();
        // While the overlay is up, the host's state records an overlay that holds the shared web
        // view.
        assertSame(webView, host.state.overlay.holder);
        // The info asked for orientation 0, which Android defines as landscape.
        assertEquals(0, overlay.get().getRequestedOrientation());

        AdWebView hostAd = AdWebView.create(app, new AdSize(), false, false, host, null);
        // The host's own ad view is set after the overlay is up; the overlay's pause and resume
        // still reach it.
        host.adState.adView = new LocalAdManager.AdFrame(hostAd, host);
        overlay.pause();
        assertTrue(shadowOf(hostAd).wasOnPauseCalled());
        overlay.resume();
        assertTrue(shadowOf(hostAd).wasOnResumeCalled());

        // The button closes first and the page's close command comes after; the listener still
        // counts one close, and the host drops its overlay record.
        webView.getDispatcher().closeButton.closeButton.performClick();
        page("close");
        assertEquals(1, closed[0]);
        assertNull(host.state.overlay);
    }

    @Test
    public void customCloseTogglesButtonAndPageCloseFinishes() {
        // Before any overlay shows the view, only the flag is stored; the overlay starts from it.
        page("customClose?custom_close=1");
        AdActivity activity = start(info(null));
        AdOverlayView overlay = webView.getDispatcher();
        // The flag stored before the overlay existed makes the button start hidden. INVISIBLE
        // keeps the button's space in the layout, unlike GONE.
        assertEquals(View.INVISIBLE, overlay.closeButton.closeButton.getVisibility());
        page("customClose?custom_close=0");
        assertEquals(View.VISIBLE, overlay.closeButton.closeButton.getVisibility());
        page("customClose?custom_close=1");
        assertEquals(View.INVISIBLE, overlay.closeButton.closeButton.getVisibility());
        // Hiding the close button does not close the overlay.
        assertFalse(activity.isFinishing());

        page("close");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void intentWithoutInfoFinishes() {
        AdActivity activity = start(null);
        assertTrue(activity.isFinishing());
        // No overlay was made, so the web view was given no dispatcher.
        assertNull(webView.getDispatcher());
    }

    /** Touches on the overlay: strokes alternate right and left by 60 dp; a down starts, an up ends. */
    private void swipe(AdOverlayView overlay, int strokes) {
        // Distances are multiplied by the density so the strokes are 60 dp whatever the screen.
        // With 4 strokes x runs 100, 160, 100, 160, 100 dp; the moves fall 10 ms apart and the up
        // comes at 100 ms with the last x.
        float density = app.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        float x = 100 * density;
        float y = 200 * density;
        touch(overlay, t, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 0; i < strokes; i++) {
            x += (i % 2 == 0 ? 60 : -60) * density;
            // The vertical position drifts by i pixels, one more per move.
            touch(overlay, t + 10 * (i + 1), MotionEvent.ACTION_MOVE, x, y + i);
        }
        touch(overlay, t + 100, MotionEvent.ACTION_UP, x, y);
    }

    private void touch(AdOverlayView overlay, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        overlay.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void swipeOpensDebugDialogAndShareSendsText() {
        AdActivity activity = start(info("https://ad.example/debug?id=7&mode=test"));
        swipe(webView.getDispatcher(), 3);
        // Three alternating strokes are not enough to open the dialog; four are.
        assertNull("three strokes fall short", ShadowAlertDialog.getLatestAlertDialog());

        swipe(webView.getDispatcher(), 4);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Ad Information", shadowOf(dialog).getTitle().toString());
        // Each query pair of the overlay's URL is shown as "name = value", pairs separated by a
        // blank line, in their order in the URL.
        assertEquals("id = 7\n\nmode = test", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is run so that anything the click posted has finished before the started
        // activity is read.
        ShadowLooper.idleMainLooper();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The positive button sends the same text as the dialog shows.
        assertEquals("id = 7\n\nmode = test", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void videoReportsTimeUpdatesUntilStopped() throws Exception {
        VideoPlayerView player = new VideoPlayerView(app, webView);
        player.play(Uri.parse("https://ad.example/video.mp4"));
        // With the player at 1500 ms, the poll that runs within 250 ms sends a timeupdate whose
        // time is in seconds, 1.5.
        player.videoView.seekTo(1500);
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        String js = lastJs();
        assertTrue(js, js.startsWith("javascript:onVideoEvent(") && js.endsWith(");"));
        // The script's single argument is the JSON between the call's opening
        // "javascript:onVideoEvent(" and the closing ");".
        JSONObject event = new JSONObject(js.substring("javascript:onVideoEvent(".length(), js.length() - 2));
        assertEquals("timeupdate", event.getString("event"));
        assertEquals("1.5", event.getString("time"));

        // Unchanged position: nothing new; then stopped: the next move is not reported.
        webView.loadUrl("about:blank");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("about:blank", lastJs());
        player.stop();
        player.videoView.seekTo(3000);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("about:blank", lastJs());

        // A player dropped while it polls is freed.
        assertTrue(BannerAdTest.collected(playing()));
    }

    /**
     * The player is made in its own method so that no local variable in the test keeps it
     * reachable; only the weak reference leaves.
     */
    private WeakReference<VideoPlayerView> playing() {
        VideoPlayerView player = new VideoPlayerView(app, webView);
        player.play(Uri.parse("https://ad.example/video.mp4"));
        return new WeakReference<>(player);
    }
}
