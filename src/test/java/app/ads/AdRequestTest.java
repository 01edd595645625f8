/*
 * Tests of the ad request path. A request goes through AdRequestConverter and ConfigLoader; an ad
 * text in its extras is answered at once, otherwise an AdWebView made on the main thread loads the
 * SDK core script and the test plays that page by sending afma commands. Other tests call
 * fetchResponse directly against the local AdServer for redirects, per-hop headers, bad status and
 * refused connections. Each outcome is checked by the resultCode of the AdResponseParcel: -2 for
 * an ad, 0, 1 and 2 for the failures seen here.
 */
package app.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;

import app.ads.stub.AdServer;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {
    /**
     * A reserved .invalid host that never resolves; the tests only check that the request page
     * loads this URL first.
     */
    private static final String CORE = "https://ads.invalid/sdk-core.js";
    private Application app;
    private AdServer server;
    /**
     * The loader's callback may set this from a worker thread while the test thread polls it, so
     * an atomic reference is used.
     */
    private final AtomicReference<AdResponseParcel> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The loader takes the core script location from this preference; commit writes it before
        // the request starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("gads:sdk_core_location", CORE).commit();
        // The loader is a process-wide singleton; each test starts with a fresh one.
        ReflectionHelpers.setStaticField(AdRequestLoader.class, "instance", null);
        // A local server per test, closed in tearDown so its port is freed.
        server = AdServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** A request from the app, which lists this device as a test device. */
    private void load(String adText) {
        AdRequest.Builder request = new AdRequest.Builder();
        // With null, the request goes through the page; with a JSON text, that text is the answer
        // and no page is made.
        request.extras.putString("_ad", adText);
        // Listing this device as a test device makes the request a test request, which shows as
        // "test":true in the page's ad URL call and as testMode in the response.
        request.testDeviceIds.add(AdUtils.getDeviceId(app));
        AdRequestParcel slot = AdRequestConverter.createRequestParcel(app, new AdRequest(request));
        AdRequestInfoParcel info = new AdRequestInfoParcel(new AdRequestInfoParcel.Code(new Bundle(), slot, new AdSize(),
                app.getPackageName(), app.getApplicationInfo(), null, "unit-1", null, new SdkVersionParcel(), new Bundle(),
                new Bundle(), false), "unit-1");
        // result::set is the callback, so the first answer lands in the atomic reference that
        // await polls.
        new BaseLoader.ConfigLoader(app, info, result::set).execute();
    }

    private AdResponseParcel await(boolean idle) throws InterruptedException {
        // At most 600 waits of 25 ms, about 15 s, which covers the ten-second timeout test. With
        // idle set, main-looper tasks run between waits, needed when the answer comes back through
        // the main thread.
        for (int i = 0; i < 600 && result.get() == null; i++) {
            Thread.sleep(25);
            if (idle) {
                shadowOf(getMainLooper()).idle();
            }
        }
        return result.get();
    }

    /** Runs the request's AdLoadRunnable on the main thread and returns the web view it made. */
    private AdWebView pageOfRequest() throws InterruptedException {
        // Waits up to 400 × 25 ms for an AdLoadRunnable at the head of the main queue, found by
        // reading the queue's private mMessages field. The session is taken from the runnable
        // before it runs; running that one task makes the session's web view, and later messages
        // stay queued.
        for (int i = 0; i < 400; i++) {
            Message head = ReflectionHelpers.getField(getMainLooper().getQueue(), "mMessages");
            if (head != null && head.getCallback() instanceof AdLoadRunnable) {
                AdRequestSession session = ReflectionHelpers.getField(head.getCallback(), "session");
                shadowOf(getMainLooper()).runOneTask();
                return session.webView;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no AdLoadRunnable was posted");
    }

    private static void send(AdWebView page, String command) {
        page.client.shouldOverrideUrlLoading(page, "afma://command/" + command);
    }

    @Test
    public void aRequestGetsTheAdOfTheUrlItsPageReplies() throws Exception {
        Map<String, String> headers = new HashMap<>();
        // The space-separated tracking ids come back as a list of two.
        headers.put("X-Afma-Tracking-Ids", "t1 t2");
        headers.put("X-Afma-Expiry-Millis", "5000");
        server.serveAd("/ad", "<p>ad</p>", headers);
        load(null);

        AdWebView page = pageOfRequest();
        assertEquals(CORE, shadowOf(page).getLastLoadedUrl());
        // Reporting the core page finished makes the request ask the page for the ad URL via
        // AFMA_buildAdURL with the request's JSON.
        page.client.onPageFinished(page, CORE);
        String ask = shadowOf(page).getLastLoadedUrl();
        assertTrue(ask, ask.startsWith("javascript:AFMA_buildAdURL({") && ask.contains("\"ad_unit\":\"unit-1\"") && ask.contains("\"test\":true"));
        // The page's reply is URL-encoded; the loader then fetches that URL, sending
        // post_parameters as the POST body.
        send(page, "adResponse?url=" + Uri.encode(server.url("/ad")) + "&post_parameters=" + Uri.encode("a=1"));

        AdResponseParcel response = await(true);
        assertEquals(-2, response.resultCode);
        assertEquals(server.url("/ad"), response.url);
        assertEquals("<p>ad</p>", response.body);
        assertEquals(Arrays.asList("t1", "t2"), response.trackingIds);
        assertEquals(5000, response.expiryMillis);
        AdServer.Request sent = server.requests().get(0);
        assertEquals("POST a=1", sent.method + " " + sent.body);
        assertTrue(sent.headers.get("user-agent").endsWith("(Mobile; afma-sdk-a-v6587000.6587000.0)"));
        shadowOf(getMainLooper()).idle();
        // Once the answer is in, the page's web view is destroyed on the main thread.
        assertTrue(page.isDestroyed());
    }

    @Test
    public void anAdTextIsTheResponseWithoutPageAndNoNetworkGives2() throws Exception {
        load("{\"url\": \"https://ads.invalid/a\", \"body\": \"<b>x</b>\", \"x-afma-refresh-millis\": \"1\","
                + " \"X-Afma-Request-Id\": [\"k1\", \"k2\"]}");
        // Answered without the main thread: no web view was made.
        AdResponseParcel response = await(false);
        assertEquals("https://ads.invalid/a", response.url);
        assertEquals("<b>x</b>", response.body);
        assertTrue(response.testMode);
        // The request id array comes back as the response's keywords.
        assertEquals(Arrays.asList("k1", "k2"), response.keywords);
        assertNull(ReflectionHelpers.<Message>getField(getMainLooper().getQueue(), "mMessages"));

        // Cleared so that await waits for the second answer and not the first.
        result.set(null);
        // With no active network the request fails with 2 even though its ad text needs no fetch.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        load("{\"body\": \"<b>x</b>\"}");
        assertEquals(2, await(false).resultCode);
    }

    @Test
    public void redirectsAreFollowedUpToFiveWithEachHopsHeaders() {
        server.serveAd("/ad", "final", Collections.singletonMap("X-Afma-Version", "v2"));
        server.redirect("/r0", "/ad", Collections.singletonMap("X-Afma-Ad-Size-Code", "7"));
        // Chain: /r5 to /r4 and so on to /r0, which redirects to /ad.
        for (int i = 1; i <= 5; i++) {
            server.redirect("/r" + i, "/r" + (i - 1), null);
        }
        // From /r4 there are five redirects; the size code comes from the /r0 hop and the version
        // from /ad, so headers of every hop are kept.
        AdResponseParcel viaFive = AdRequestLoader.fetchResponse(app, "sdk", server.url("/r4"), null);
        assertEquals("final", viaFive.body);
        assertEquals(server.url("/ad"), viaFive.url);
        assertEquals(7, viaFive.adSizeCode);
        assertEquals("v2", viaFive.contentUrl);

        int before = server.requests().size();
        // From /r5 there are six redirects, one too many, which gives 0.
        assertEquals(0, AdRequestLoader.fetchResponse(app, "sdk", server.url("/r5"), null).resultCode);
        // The sixth redirect's target is never requested.
        assertEquals(before + 6, server.requests().size());
    }

    @Test
    public void badStatusGives0AndAnUnreachableServerGives2() throws Exception {
        // A missing path gets a bad status from the server, which gives 0.
        assertEquals(0, AdRequestLoader.fetchResponse(app, "sdk", server.url("/missing"), null).resultCode);
        // A bound socket that does not listen holds its port, so no server (nor the client
        // itself) can answer there while the request is refused.
        try (Socket closed = new Socket()) {
            closed.bind(new InetSocketAddress("127.0.0.1", 0));
            String url = "http://127.0.0.1:" + closed.getLocalPort() + "/ad";
            assertEquals(2, AdRequestLoader.fetchResponse(app, "sdk", url, null).resultCode);
        }
    }

    @Test
    public void anInvalidReplyGivesItsCode() throws Exception {
        load(null);
        AdWebView page = pageOfRequest();
        // The page reporting an invalid request ends the request with 1 and destroys the page.
        send(page, "invalidRequest?type=banner&errors=size");
        assertEquals(1, await(true).resultCode);
        shadowOf(getMainLooper()).idle();
        assertTrue(page.isDestroyed());
    }

    /** Takes the real ten seconds. */
    @Test
    public void aReplyWithoutUrlTimesOutWith0() throws Exception {
        load(null);
        AdWebView page = pageOfRequest();
        // A reply without a url starts no fetch, so the request ends only when the wait runs out.
        send(page, "adResponse?type=banner");
        assertEquals(0, await(true).resultCode);
        shadowOf(getMainLooper()).idle();
        assertTrue(page.isDestroyed());
    }
}
