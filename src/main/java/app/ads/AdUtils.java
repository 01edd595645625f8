package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Shared ad utilities: the error log, the settings, the preferences and the registry. */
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
}
