/*
 * Loads native ads end to end through the app's ad view against a local stub server that serves
 * two PNG images of different widths. load queues an ad request and then steps the paused main
 * looper one task at a time until the listener records an event, capturing the page listener from
 * the LoadAdTask on the way. Tests then read the native ad back through Provider.getNativeAd,
 * drive its clicks through a WebViewBridge, and check which failure code each bad ad gives.
 */
package app.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.preference.PreferenceManager;

import app.ads.stub.AdServer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    private Activity activity;
    private AdServer server;
    private Provider view;
    /**
     * Filled by BannerAdTest.recording with strings such as "loaded" and "failed 2", which the
     * tests compare as whole lists.
     */
    private final List<String> events = new ArrayList<>();
    /** What the native ad's page, once loaded, is handed to. */
    private BridgeReadyListener pageListener;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = AdServer.start();
        // The two images are 4 and 2 pixels wide, so the width of a loaded drawable shows which
        // URL it came from.
        server.serve("/image.png", 200, "image/png", png(4));
        server.serve("/logo.png", 200, "image/png", png(2));
        // Points the SDK core script location at the stub server; the preference is written before
        // the view is created.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("gads:sdk_core_location", server.url("/core.js")).commit();
        view = new Provider(activity);
        // A single 320x50 size is enough, since these tests only exercise native and HTML bodies.
        view.adView.adSizes = new AdSizeSpec[] {new AdSizeSpec(320, 50, "320x50_mb")};
        view.adView.adUnitId = "unit-1";
        view.adView.adListener = BannerAdTest.recording(events);
        activity.setContentView(view);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private static byte[] png(int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A square bitmap of the given size encoded as PNG, so its decoded width equals size.
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private JSONObject ad(String image, String secondaryImage) throws Exception {
        // Carries every text field a content ad needs; both image URLs are absolute URLs on the
        // stub server.
        return new JSONObject().put("headline", "Fresh tasks").put("body", "Plan your day").put("call_to_action", "Install")
                .put("attribution", "Acme").put("image", server.url(image)).put("secondary_image", server.url(secondaryImage));
    }

    /** Loads the ad text through the app's ad view and waits for the listener's next event. */
    private void load(String adText) throws InterruptedException {
        // One more event than already recorded is what marks this load as done.
        int count = events.size() + 1;
        AdRequest.Builder request = new AdRequest.Builder();
        // The ad text is passed in the request extras under "_ad".
        request.extras.putString("_ad", adText);
        view.adView.loadAd(new AdRequest(request));
        // The loop runs at most 400 times; sleeping 25 ms per empty queue caps the idle waiting at
        // about 10 seconds.
        for (int i = 0; i < 400 && events.size() < count; i++) {
            // Reads the head of the main looper's message queue by reflection so that it can be
            // inspected before it runs.
            Message head = ReflectionHelpers.getField(getMainLooper().getQueue(), "mMessages");
            if (head == null) {
                // An empty queue means background work has not posted anything yet, so the loop
                // waits instead of running a task.
                Thread.sleep(25);
                continue;
            }
            if (head.getCallback() instanceof LoadAdTask) {
                // The LoadAdTask's listener is kept so that a test can later hand it a ready page.
                pageListener = ReflectionHelpers.getField(head.getCallback(), "listener");
            }
            shadowOf(getMainLooper()).runOneTask();
        }
        // Exactly one new event must have arrived; a timeout, or an extra event, fails here.
        assertEquals(count, events.size());
    }

    private void loadNative(JSONObject json) throws Exception {
        // The native ad's JSON goes in as a string under "body" of an outer JSON.
        load(new JSONObject().put("body", json.toString()).toString());
    }

    private static int width(ObjectWrapper image) {
        return ((BitmapDrawable) ObjectWrapper.unwrap(image)).getBitmap().getWidth();
    }

    @Test
    public void aLoadedNativeAdReachesTheAppAndItsClicksThePage() throws Exception {
        JSONObject json = ad("/image.png", "/logo.png");
        loadNative(json);
        assertEquals(Arrays.asList("loaded"), events);
        ContentAdApi ad = view.getNativeAd(ContentAdApi.class);
        assertNull(view.getNativeAd(AppInstallAdApi.class));
        assertEquals("Fresh tasks", ad.getHeadline());
        assertEquals("Plan your day", ad.getBody());
        assertEquals("Install", ad.getCallToAction());
        assertEquals("Acme", ad.getAdvertiser());
        // The icon comes from "image" (4 pixels wide) and the image from "secondary_image" (2
        // pixels wide).
        assertEquals(4, width(ad.getIcon()));
        assertEquals(2, width(ad.getImage()));

        // Before its page has loaded, the ad's impression and clicks go nowhere.
        LocalAdManager host = (LocalAdManager) view.adView.adLoader;
        ad.recordImpression();
        // No page has loaded yet, so the impression is not recorded.
        assertFalse(host.impressionRecorded);
        WebViewBridge page = new WebViewBridge(activity, new SdkVersionParcel());
        // Handing the page to the captured listener is what connects the ad to it.
        pageListener.onBridgeReady(page);
        ad.reportEvent(2);
        String script = shadowOf(page.webView).getLastLoadedUrl();
        // The click reaches the page as a javascript: URL calling handleClick with one JSON
        // argument.
        assertTrue(script, script.startsWith("javascript:google.afma.nativeAds.handleClick({"));
        // The argument is cut out between the first '(' and the last ')'.
        JSONObject click = new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
        assertEquals(json.toString(), click.getJSONObject("ad").toString());
        assertEquals(2, click.getJSONObject("click").getInt("asset"));
        // The ad JSON has no template key, so the click reports template "1".
        assertEquals("1", click.getJSONObject("click").getString("template"));
        ad.recordImpression();
        // With the page ready, the same impression call now reaches the host.
        assertTrue(host.impressionRecorded);

        // A later HTML ad leaves no native ad.
        load("<html><body>my ad</body></html>");
        // The HTML ad loaded just before this leaves no native ad.
        assertNull(view.getNativeAd(ContentAdApi.class));
    }

    @Test
    public void templateTwoIsAnAppInstallAd() throws Exception {
        // Template 2, together with rating, store and price, makes the ad an app install ad rather
        // than a content ad.
        loadNative(ad("/image.png", "/logo.png").put("template", 2).put("rating", 4.5).put("store", "Play").put("price", "Free"));
        AppInstallAdApi ad = view.getNativeAd(AppInstallAdApi.class);
        assertNull(view.getNativeAd(ContentAdApi.class));
        assertEquals("Fresh tasks", ad.getHeadline());
        assertEquals(4.5, ad.getStarRating(), 0);
        assertEquals("Play", ad.getStore());
        assertEquals("Free", ad.getPrice());
        ((LocalAdManager) view.adView.adLoader).release();
        // After release, the view no longer returns the ad.
        assertNull(view.getNativeAd(AppInstallAdApi.class));
    }

    @Test
    public void aRequiredImageThatCantBeHadFailsWith2AnOptionalOneIsNull() throws Exception {
        loadNative(ad("/image.png", "/missing.png"));
        // The secondary image cannot be fetched, yet the ad still loads and its image unwraps to
        // null.
        assertNull(ObjectWrapper.unwrap(view.getNativeAd(ContentAdApi.class).getImage()));

        loadNative(ad("/missing.png", "/logo.png"));
        // Without the required image the load fails with code 2, and the ad loaded before it is
        // gone too.
        assertEquals(Arrays.asList("loaded", "failed 2"), events);
        assertNull(view.getNativeAd(ContentAdApi.class));
    }

    @Test
    public void aMissingTextFieldFailsWith0() throws Exception {
        JSONObject json = ad("/image.png", "/logo.png");
        json.remove("attribution");
        loadNative(json);
        // Removing one required text field fails the load with code 0, and no "loaded" event is
        // sent.
        assertEquals(Arrays.asList("failed 0"), events);
    }
}
