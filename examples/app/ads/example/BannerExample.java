package app.ads.example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.ads.AdListenerAdapter;
import app.ads.AdRequest;
import app.ads.AdSizeSpec;
import app.ads.Provider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host app's part, and no more: an Activity holds a banner ad view, loads an ad whose HTML
 * comes with the request as its "_ad" text, and prints what its listener is told. Robolectric
 * stands in for the device. Run: mvn -B test -Dtest=BannerExample
 */
@RunWith(RobolectricTestRunner.class)
public final class BannerExample {

    /** The app's screen: a layout with the ad view at its top. */
    public static final class HostActivity extends Activity {
        Provider banner;
        volatile boolean done;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout layout = new LinearLayout(this);
            banner = new Provider(this);
            banner.adView.adSizes = new AdSizeSpec[] {new AdSizeSpec(320, 50, "320x50_mb")};
            banner.adView.adUnitId = "example-banner-unit";
            banner.adView.adListener = new AdListenerAdapter() {
                @Override
                public void onAdLoaded() {
                    ViewGroup container = (ViewGroup) banner.getChildAt(0);
                    System.out.println("listener: onAdLoaded; the ad view shows "
                            + container.getChildAt(0).getClass().getName());
                    done = true;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    System.out.println("listener: onAdFailedToLoad(" + errorCode + ")");
                    done = true;
                }
            };
            layout.addView(banner);
            setContentView(layout);

            AdRequest.Builder request = new AdRequest.Builder();
            request.extras.putString("_ad",
                    "<html><body><a href=\"https://example.com/\">An example ad</a></body></html>");
            banner.adView.loadAd(new AdRequest(request));
            System.out.println("loadAd called; ad size " + banner.adView.getAdSize());
        }
    }

    @Test
    public void run() throws InterruptedException {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The request runs on a background thread and answers on the main thread.
        for (int i = 0; i < 200 && !activity.done; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        System.out.println(activity.done ? "done" : "no answer within 10 s");
    }
}
