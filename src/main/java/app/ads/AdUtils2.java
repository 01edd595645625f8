package app.ads;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.webkit.WebSettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Static helpers shared by the web view, the request and the tracking code. */
@RuntimeMarker
public final class AdUtils2 {
    private AdUtils2() {
    }

    /** Guards info; ContextInitializer notifies on it once info is set. */
    static final Object lock = new Object();
    /** The web views' user agent, which the ad requests send; null until ContextInitializer ran. */
    static String info;

    /** The default user agent of this device's web views (read by ContextInitializer on the main thread). */
    static String access$100(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    /**
     * The web views' user agent. The first call fills it: on the main thread at once, elsewhere by
     * posting a ContextInitializer to the main thread and waiting for it.
     */
    private static String userAgent(Context context) {
        synchronized (lock) {
            if (info == null) {
                if (AdUtils3.isMainThread()) {
                    new ContextInitializer(context).run();
                } else {
                    AdUtils3.mainHandler.post(new ContextInitializer(context));
                    while (info == null) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            return "";
                        }
                    }
                }
            }
            return info;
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

    /** Same as mapToJson. */
    public static JSONObject toJsonObject(HashMap<String, String> map) throws JSONException {
        return mapToJson(map);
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
    public static void initializeWebView(AdConfig webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    /** Resumes the view's page (timers, media) after it was paused. */
    public static void resumeWebView(AdConfig webView) {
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

    /** Same as mapToJson. */
    public static JSONObject toJson(Map map) throws JSONException {
        return mapToJson(map);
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
}
