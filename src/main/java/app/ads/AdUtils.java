package app.ads;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Shared ad utilities: the error log, the settings, the preferences and the registry; the web
 * views' user agent, connections, JSON and queries; the main thread, sizes, the device id and
 * debug labels.
 */
@RuntimeMarker
public final class AdUtils {
    /**
     * The application context that the settings and the preferences are read through: the app's
     * Application sets it when it is created, before any ad code runs.
     */
    private static volatile Context appContext;

    public static void setContext(Context context) {
        appContext = context;
    }

    /** Logs an error of the ad code that nothing else handles. */
    public static void logError(Throwable error) {
        Log.e("Ads", "Unexpected error", error);
    }

    /**
     * The ad settings: every "gads:" text entry of the app's default preferences, under its key
     * (e.g. "gads:sdk_core_location", the location of the ad service's script).
     */
    public static Bundle getBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, ?> entry : preferences().getAll().entrySet()) {
            if (entry.getKey().startsWith("gads:") && entry.getValue() instanceof String) {
                bundle.putString(entry.getKey(), (String) entry.getValue());
            }
        }
        return bundle;
    }

    /** The app's default SharedPreferences. */
    public static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /** The one registry instance; PositionState stores itself here under its key. */
    private static final AdUtils registry = new AdUtils();

    /** Guards positionStates; taken inside a PositionState's own lock. */
    final Object positionLock = new Object();

    /** The last PositionState updated under each key. */
    final HashMap<String, PositionState> positionStates = new HashMap<>();

    public static AdUtils getRegistry() {
        return registry;
    }

    /** Guards cachedUserAgent; UserAgentLoader notifies on it once it is set. */
    static final Object lock = new Object();
    /** The web views' user agent, which the ad requests send; null until UserAgentLoader ran. */
    static String cachedUserAgent;

    /** The default user agent of this device's web views (read by UserAgentLoader on the main thread). */
    static String getDefaultUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    /**
     * The web views' user agent. The first call fills it: on the main thread at once, elsewhere by
     * posting a UserAgentLoader to the main thread and waiting for it.
     */
    private static String userAgent(Context context) {
        synchronized (lock) {
            if (cachedUserAgent == null) {
                if (isMainThread()) {
                    new UserAgentLoader(context).run();
                } else {
                    mainHandler.post(new UserAgentLoader(context));
                    while (cachedUserAgent == null) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            return "";
                        }
                    }
                }
            }
            return cachedUserAgent;
        }
    }

    /**
     * Readies an ad server connection: 60 s connect and read timeouts, redirects followed by the
     * connection only when asked, and the user agent "&lt;web view agent&gt; (Mobile; &lt;sdk&gt;)".
     */
    public static void prepareConnection(Context context, String sdkVersion, boolean followRedirects,
            HttpURLConnection connection) {
        connection.setConnectTimeout(60000);
        connection.setReadTimeout(60000);
        connection.setInstanceFollowRedirects(followRedirects);
        connection.setRequestProperty("User-Agent", userAgent(context) + " (Mobile; " + sdkVersion + ")");
    }

    /** Reads the reader to its end and closes it. */
    public static String loadString(InputStreamReader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[4096];
        try {
            int count;
            while ((count = reader.read(buffer)) != -1) {
                text.append(buffer, 0, count);
            }
        } finally {
            reader.close();
        }
        return text.toString();
    }

    /** Whether the package holds the permission. */
    public static boolean hasPermission(PackageManager packageManager, String packageName,
            String permission) {
        return packageManager.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether the named class, loaded through the loader without being initialised, implements
     * the adapter type. A class that can't be loaded counts as absent.
     */
    public static boolean hasAdapter(ClassLoader classLoader, Class<?> adapterType, String className) {
        try {
            return adapterType.isAssignableFrom(Class.forName(className, false, classLoader));
        } catch (Throwable e) {
            return false;
        }
    }

    /** Each entry of the map as a JSON member (keys by toString). */
    public static JSONObject mapToJson(Map map) throws JSONException {
        JSONObject json = new JSONObject();
        for (Object key : map.keySet()) {
            json.put(String.valueOf(key), map.get(key));
        }
        return json;
    }

    /** A time in milliseconds since the epoch; an absent or malformed value gives -1. */
    public static long parseTime(String value) {
        if (value == null) {
            return -1L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    /** The settings an ad's page needs: script, DOM storage, and media that plays unasked. */
    public static void initializeWebView(AdWebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    /** Resumes the view's page (timers, media) after it was paused. */
    public static void resumeWebView(AdWebView webView) {
        webView.onResume();
    }

    /** The URI's query parameters in their order; a repeated name keeps its first value. */
    public static Map<String, String> parseQuery(Uri uri) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            map.put(name, uri.getQueryParameter(name));
        }
        return map;
    }

    /** The system navigation bar's height in pixels, 0 where the system declares none. */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** Ads refresh only while this app's process is in the foreground or visible. */
    public static boolean canRefresh() {
        ActivityManager.RunningAppProcessInfo info =
                new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static int dpToPx(Context context, int dp) {
        // The cast truncates: 10 dp at density 2.625 is 26.25, returned as 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPxWithMetrics(DisplayMetrics metrics, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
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
                result = String.format(Locale.US, "%032X", bi);
                break;
            } catch (NoSuchAlgorithmException e) {
            }
        }
        return result;
    }

    public static void addDebugLabel(ViewGroup host, AdSize size, String label) {
        addLabelView(host, size, label, Color.RED, Color.BLACK);
    }

    private static void addLabelView(ViewGroup host, AdSize size, String label, int color, int backgroundColor) {
        // Only adds a label to an empty host, so repeated calls add at most one.
        if (host.getChildCount() == 0) {
            Context context = host.getContext();
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setText(label);
            textView.setTextColor(color);
            textView.setBackgroundColor(backgroundColor);
            FrameLayout frameLayout = new FrameLayout(context);
            // The frame shows the text colour around a text view 3 dp smaller. At density 2, a
            // 320x50 px size leaves 314x44 for the text.
            frameLayout.setBackgroundColor(color);
            int inset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, context.getResources().getDisplayMetrics());
            frameLayout.addView(textView, new FrameLayout.LayoutParams(size.widthPixels - inset, size.heightPixels - inset, Gravity.CENTER));
            host.addView(frameLayout, size.widthPixels, size.heightPixels);
        }
    }

    public static void addLightDebugLabel(Provider host, AdSize size, String label) {
        addLabelView(host, size, label, Color.BLACK, Color.WHITE);
    }

    /** The label of an ad view whose XML attributes are bad: red text on white. */
    public static void addErrorLabel(Provider host, AdSize size, String label) {
        addLabelView(host, size, label, Color.RED, Color.WHITE);
    }

    public static boolean isEmulator() {
        return Build.DEVICE.startsWith("generic");
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
