package app.ads;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

@RuntimeMarker
public final class AdUtils3 {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static int dpToPx(Context context, int dp) {
        // Unit 1 is dip, and the cast truncates: 10 dp at density 2.625 is 26.25, returned as 26.
        return (int) TypedValue.applyDimension(1, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPxWithMetrics(DisplayMetrics metrics, int dp) {
        return (int) TypedValue.applyDimension(1, dp, metrics);
    }

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        // A missing Android ID and emulator builds both hash the same fixed string, so they share
        // one id.
        return md5Hex((androidId == null || Build.DEVICE.startsWith("generic")) ? "emulator" : androidId);
    }

    public static String md5Hex(String s) {
        String result = null;
        // Tries twice; if MD5 is unavailable both times the result is null.
        for (int i = 0; i < 2; i++) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(s.getBytes());
                BigInteger bi = new BigInteger(1, md5.digest());
                // Pads to 32 uppercase hex digits, since BigInteger drops leading zeros.
                result = String.format(Locale.US, "%032X", new Object[]{bi});
                break;
            } catch (NoSuchAlgorithmException e) {
            }
        }
        return result;
    }

    public static void addDebugLabel(ViewGroup host, AdSize2 size, String label) {
        addLabelView(host, size, label, -65536, -16777216);
    }

    private static void addLabelView(ViewGroup host, AdSize2 size, String label, int color, int backgroundColor) {
        // Only adds a label to an empty host, so repeated calls add at most one.
        if (host.getChildCount() == 0) {
            Context context = host.getContext();
            TextView textView = new TextView(context);
            textView.setGravity(17);
            textView.setText(label);
            textView.setTextColor(color);
            textView.setBackgroundColor(backgroundColor);
            FrameLayout frameLayout = new FrameLayout(context);
            // The frame shows the text colour around a text view 3 dp smaller. At density 2, a
            // 320x50 px size leaves 314x44 for the text.
            frameLayout.setBackgroundColor(color);
            int dp = (int) TypedValue.applyDimension(1, 3.0f, context.getResources().getDisplayMetrics());
            frameLayout.addView(textView, new FrameLayout.LayoutParams(size.widthPixels - dp, size.heightPixels - dp, 17));
            host.addView(frameLayout, size.widthPixels, size.heightPixels);
        }
    }

    public static void addLightDebugLabel(Provider host, AdSize2 size, String label) {
        addLabelView(host, size, label, -16777216, -1);
    }

    /** The label of an ad view whose XML attributes are bad: red text on white. */
    public static void addErrorLabel(Provider host, AdSize2 size, String label) {
        addLabelView(host, size, label, -65536, -1);
    }

    public static boolean isEmulator() {
        return Build.DEVICE.startsWith("generic");
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
