package app.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    private Application app;
    private AdServer server;
    private ActivityHost host;
    private final List<String> events = new ArrayList<>();
    private AdResponse2.ResponseInput sent;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AdServer.start();
        server.serve("/image.png", 200, "image/png", png(4));
        server.serve("/logo.png", 200, "image/png", png(2));
        host = new ActivityHost(app, new AdSize2(), "unit-1", new AdManagerListener(), new AdSizeParcel2());
        host.setAdListener(new AdListenerBinder.Stub() {
            @Override public void onAdClosed() { }
            @Override public void onAdFailedToLoad(int errorCode) { events.add("failed " + errorCode); }
            @Override public void onAdLeftApplication() { events.add("left"); }
            @Override public void onAdOpened() { }
            @Override public void onAdLoaded() { events.add("loaded"); }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private static byte[] png(int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private JSONObject ad(String image, String secondaryImage) throws Exception {
        return new JSONObject().put("headline", "Fresh tasks").put("body", "Plan your day").put("call_to_action", "Install")
                .put("attribution", "Acme").put("image", server.url(image)).put("secondary_image", server.url(secondaryImage));
    }

    private AdResponse2.ResponseInput input(JSONObject json) {
        AdRequestParcel slot = new AdRequestParcel(4, -1, null, 0, null, false, 0, false, null, null, null, null, new Bundle());
        AdRequestInfoParcel info = new AdRequestInfoParcel(new AdRequestInfoParcel.Code(new Bundle(), slot, new AdSize2(),
                app.getPackageName(), app.getApplicationInfo(), null, "unit-1", null, new AdSizeParcel2(), new Bundle(),
                new Bundle(), false), "unit-1");
        return new AdResponse2.ResponseInput(info, new AdRequestParcel2(-2, 4000), null, new AdSize2(), -2, 1, 2, json);
    }

    /** Runs AdFetchTask and returns the response it delivers to the host on the main thread. */
    private AdResponse2 fetch(JSONObject json) throws InterruptedException {
        sent = input(json);
        new AdFetchTask(app, host, new Sentinel(), sent, host).execute();
        for (int i = 0; i < 400; i++) {
            Message head = ReflectionHelpers.getField(getMainLooper().getQueue(), "mMessages");
            if (head != null && head.getCallback() instanceof DeliverResultTask) {
                AdResponse2 response = ReflectionHelpers.getField(head.getCallback(), "result");
                shadowOf(getMainLooper()).runOneTask();
                return response;
            }
            if (head != null) {
                shadowOf(getMainLooper()).runOneTask();
            } else {
                Thread.sleep(25);
            }
        }
        throw new AssertionError("nothing was delivered");
    }

    @Test
    public void aNativeJsonBecomesAContentAdThatReachesTheHost() throws Exception {
        AdResponse2 response = fetch(ad("/image.png", "/logo.png"));
        assertEquals(Arrays.asList("loaded"), events);
        assertEquals(-2, response.refreshInterval);
        ContentAd ad = (ContentAd) response.resultCode;
        assertEquals("Fresh tasks", ad.getHeadline());
        assertEquals("Plan your day", ad.getBody());
        assertEquals("Install", ad.getCallToAction());
        assertEquals("Acme", ad.getAdvertiser());
        assertEquals(4, ((BitmapDrawable) ObjectWrapper.unwrap(ad.getIcon())).getBitmap().getWidth());
        assertEquals(2, ((BitmapDrawable) ObjectWrapper.unwrap(ad.getImage())).getBitmap().getWidth());
    }

    @Test
    public void aRequiredImageThatCantBeHadFailsWith2AnOptionalOneIsNull() throws Exception {
        fetch(ad("/missing.png", "/logo.png"));
        assertEquals(Arrays.asList("failed 2"), events);

        AdResponse2 response = fetch(ad("/image.png", "/missing.png"));
        assertEquals(-2, response.refreshInterval);
        assertNull(ObjectWrapper.unwrap(((ContentAd) response.resultCode).getImage()));
    }

    @Test
    public void aMissingTextFieldOrAThrowingLoaderFails() throws Exception {
        JSONObject json = ad("/image.png", "/logo.png");
        json.remove("attribution");
        fetch(json);
        assertEquals(Arrays.asList("failed 0"), events);
        // Without JSON the loader throws: AdFetchTask builds the error response of the request's fields.
        AdResponse2 failed = fetch(null);
        assertNull(failed.resultCode);
        assertEquals(sent.requestSlot.adSlot, failed.slot);
        assertEquals(sent.requestSlot.contentUrl, failed.adId);
        assertEquals(4000, failed.timestamp);
        assertEquals(sent.target, failed.target);
        assertEquals(1, failed.startTime);
        assertEquals(2, failed.endTime);
    }

    @Test
    public void clicksAndImpressionsReachPageAndHostOnlyAfterOnClick() throws Exception {
        JSONObject json = ad("/image.png", "/logo.png");
        ContentAd ad = new ContentAd("Fresh tasks", null, "Plan your day", null, "Install", "Acme");
        WebViewBridge page = new WebViewBridge(app, new AdSizeParcel2());
        ad.reportEvent(3);
        ad.recordImpression();
        assertNull(shadowOf(page.webView).getLastLoadedUrl());
        assertFalse(host.impressionRecorded);

        ad.onClick(new NativeClickNotifier(host, page, json));
        ad.reportEvent(3);
        String script = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:google.afma.nativeAds.handleClick({"));
        JSONObject click = new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
        assertEquals(json.toString(), click.getJSONObject("ad").toString());
        assertEquals(3, click.getJSONObject("click").getInt("asset"));
        assertEquals("1", click.getJSONObject("click").getString("template"));
        ad.recordImpression();
        assertTrue(host.impressionRecorded);
    }

    @Test
    public void theAdapterHandsTheHostItsViewAndForwardsImpressionsAndClicks() {
        View view = new View(app);
        NativeAdAdapter adapter = new NativeAdAdapter(host, "Fresh tasks", "Plan your day");
        adapter.attachView(ObjectWrapper.wrap(view));
        adapter.reportImpression();
        adapter.reportClick();
        assertEquals(view, host.attachedView);
        assertTrue(host.impressionRecorded);
        assertEquals(Arrays.asList("left"), events);
    }
}
