package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.google.android.gms.ads.AdActivity;
import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewCommandsTest {
    private Activity activity;
    private WebViewBridge bridge;
    private AdWebView view;
    /**
     * Each signal-provider call is logged here as "method a0,a1,a2", e.g. "recordGesture 1,2,30";
     * a new list exists for each test instance.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bridge = new WebViewBridge(activity, new SdkVersionParcel());
        view = bridge.webView;
    }

    /** Sends a command as the page would: a navigation its container catches. */
    private void send(String command) {
        assertTrue(view.client.shouldOverrideUrlLoading(view, "afma://command/" + command));
    }

    private String lastJs() {
        return shadowOf(view).getLastLoadedUrl();
    }

    /** The JSON argument of the page call last loaded, checked to be a call of fn. */
    private JSONObject lastCall(String fn) throws Exception {
        String js = lastJs();
        assertTrue(js, js.startsWith("javascript:" + fn + "(") && js.endsWith(");"));
        // The offset skips "javascript:", which is 11 characters, plus "(": for fn "openableURLs"
        // (12 characters) the JSON starts at index 24, and the trailing ");" is cut off.
        return new JSONObject(js.substring(fn.length() + 12, js.length() - 2));
    }

    /** An overlay whose touch signals are recorded into calls and that rewrites clicks to /rewritten. */
    private OverlayController overlay(boolean failIntercept) {
        // The signal proxy reads the first three arguments of every call, so each method invoked
        // on it must take at least three.
        SignalProvider signals = (SignalProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SignalProvider.class}, (p, m, a) -> {
                    calls.add(m.getName() + " " + a[0] + "," + a[1] + "," + a[2]);
                    return null;
                });
        return (OverlayController) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OverlayController.class}, (p, m, a) -> {
                    // touch hands out the recording signal provider and shouldIntercept answers
                    // true for every click. intercept rewrites the path to /rewritten, or throws
                    // AppException when failIntercept is set. Any other method returns null.
                    switch (m.getName()) {
                        case "touch": return signals;
                        case "shouldIntercept": return true;
                        case "intercept":
                            if (failIntercept) throw new AppException("no signals");
                            return ((Uri) a[0]).buildUpon().path("/rewritten").build();
                        default: return null;
                    }
                });
    }

    @Test
    public void openableUrlsCommandAnswersThePageWithWhatResolves() throws Exception {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "a.browser";
        info.activityInfo.name = "a.browser.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://ok.test/")), info);

        send("canOpenURLs?urls=" + Uri.encode("http://ok.test/,nothing://here"));

        JSONObject answer = lastCall("openableURLs");
        assertTrue(answer.getBoolean("http://ok.test/"));
        assertFalse(answer.getBoolean("nothing://here"));
        // One key per comma-separated URL in the query, with no extras.
        assertEquals(2, answer.length());
    }

    @Test
    public void unknownOrUnregisteredCommandDoesNothing() {
        List<String> events = new ArrayList<>();
        bridge.registerHandler("/appEvent", new AppEventHandler((name, info) -> events.add(name + "=" + info)));
        send("appEvent?name=paid&info=7");
        assertEquals(List.of("paid=7"), events);

        bridge.unregisterHandler("/appEvent");
        send("appEvent?name=paid&info=8");
        send("noSuchCommand?x=1");
        assertEquals(List.of("paid=7"), events);
        // Neither the unregistered appEvent nor the unknown command loaded any script into the
        // page.
        assertNull(lastJs());
        // Other navigations are left to the web view.
        assertFalse(view.client.shouldOverrideUrlLoading(view, "https://example.test/page"));
    }

    @Test
    public void malformedArgumentsGiveEmptyAnswerOrNothing() throws Exception {
        view.overlay = overlay(false);
        // Unparseable data still gets an answer, an empty openableIntents object, rather than no
        // reply.
        send("canOpenIntents?data=" + Uri.encode("{not json"));
        assertEquals(0, lastCall("openableIntents").length());

        send("touch?tx=a&ty=2&td=3");
        send("touch?tx=1&ty=2");
        // A non-numeric coordinate and a missing td both drop the touch before it reaches the
        // signal provider.
        assertTrue(calls.isEmpty());
        send("touch?tx=1&ty=2&td=30");
        assertEquals(List.of("recordGesture 1,2,30"), calls);
    }

    @Test
    public void openAndClickRequestTheUrlOverHttp() throws Exception {
        LinkedBlockingQueue<String> seen = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free loopback port, read back from getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestURI().getPath());
            // 204 with a response length of -1 sends no body, which is enough since only the
            // request path is checked.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            send("open?u=" + Uri.encode(base + "/opened"));
            // poll waits up to 10 seconds and returns null if no request arrived, which then fails
            // the comparison.
            assertEquals("/opened", seen.poll(10, TimeUnit.SECONDS));

            // A click is rewritten by the overlay; when interception fails the original URL goes.
            view.overlay = overlay(false);
            send("click?u=" + Uri.encode(base + "/clicked"));
            assertEquals("/rewritten", seen.poll(10, TimeUnit.SECONDS));
            view.overlay = overlay(true);
            send("click?u=" + Uri.encode(base + "/clicked"));
            assertEquals("/clicked", seen.poll(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void withoutOverlayCloseDoesNothingAndCustomCloseKeepsTheFlag() {
        send("close");
        send("customClose?custom_close=1");
        // Without an overlay activity, customClose only sets the view's flag, close finishes
        // nothing and storePicture opens no dialog.
        assertTrue(view.customClose);
        send("mraid?a=storePicture&iurl=" + Uri.encode("http://127.0.0.1/p.png"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
    }

    private void cancelDialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withOverlayCommandsActOnItsActivityAndCloseButton() throws Exception {
        Intent intent = new Intent(activity, AdActivity.class);
        // The overlay info carries this view, so the AdActivity started from the intent hosts it
        // and becomes the target of the commands below.
        AdOverlayInfo.putInIntent(intent, new AdOverlayInfo(null, null, null, view, false, -1, new SdkVersionParcel()));
        AdActivity overlayActivity = Robolectric.buildActivity(AdActivity.class, intent).setup().get();

        send("customClose?custom_close=1");
        // Inside the overlay, custom close hides the overlay's close button instead of setting the
        // view's flag.
        assertEquals(View.INVISIBLE, view.dispatcher.closeButton.closeButton.getVisibility());
        assertFalse(view.customClose);

        send("mraid?a=storePicture&iurl=" + Uri.encode("http://127.0.0.1/p.png"));
        // Clicking the negative button and then idling the main looper lets the cancel reply reach
        // the page before lastCall reads it.
        cancelDialog();
        lastCall("onStorePictureCanceled");
        send("mraid?a=createCalendarEvent&summary=Meet&start=1000");
        cancelDialog();
        lastCall("onCalendarEventCanceled");

        // Resize is refused below 50 dp and applied within the screen.
        send("mraid?a=resize&width=40&height=100");
        // A 40-wide resize is below the 50 dp minimum, so the layout width stays MATCH_PARENT.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        send("mraid?a=resize&width=300&height=100&customClosePosition=center");
        // The accepted width is given in dp and is applied in pixels through AdUtils.dpToPx.
        assertEquals(AdUtils.dpToPx(activity, 300), view.getLayoutParams().width);

        send("close");
        assertTrue(overlayActivity.isFinishing());
    }

    @Test
    public void finishedPageRunsReadyAndLoadCallbacksOnce() {
        // A one-element array lets the callback lambda change the count.
        int[] loaded = {0};
        bridge.setLoadCallback(() -> loaded[0]++);
        view.client.readyCallback = new JsAdUrlCallback("{}");
        // Runs the client's page-started and page-finished callbacks for the first load, which
        // fires the ready callback.
        shadowOf(view).performSuccessfulPageLoadClientCallbacks();
        bridge.loadUrl("about:blank");
        // The ready callback's own javascript: load finishes too, and calls nothing again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:AFMA_buildAdURL({});", lastJs());
        // Two page loads finish, the bridge's and the ready callback's javascript: load, but the
        // load callback counts once.
        assertEquals(1, loaded[0]);
    }

    @Test
    public void destroyedViewGetsNoScript() {
        view.destroy();
        send("canOpenIntents?data=x");
        bridge.invokeJs("f", null);
        // After destroy, neither a command reply nor invokeJs loads any script.
        assertNull(lastJs());
        assertTrue(view.isDestroyed());
    }
}
