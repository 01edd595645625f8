package app.ads;

/** Shared ad utilities: the error log, the settings, the preferences and the registry. */
@RuntimeMarker
public final class AdUtils {
    /**
     * The application context that the settings and the preferences are read through: the app's
     * Application sets it when it is created, before any ad code runs.
     */
    private static volatile android.content.Context appContext;

    public static void setContext(android.content.Context context) {
        appContext = context;
    }

    /** Logs an error of the ad code that nothing else handles. */
    public static void logError(Throwable error) {
        android.util.Log.e("Ads", "Unexpected error", error);
    }

    /**
     * The ad settings: every "gads:" text entry of the app's default preferences, under its key
     * (e.g. "gads:sdk_core_location", the location of the ad service's script).
     */
    public static android.os.Bundle getBundle() {
        android.os.Bundle bundle = new android.os.Bundle();
        for (java.util.Map.Entry<String, ?> entry : preferences().getAll().entrySet()) {
            if (entry.getKey().startsWith("gads:") && entry.getValue() instanceof String) {
                bundle.putString(entry.getKey(), (String) entry.getValue());
            }
        }
        return bundle;
    }

    /** The app's default SharedPreferences. */
    public static android.content.SharedPreferences preferences() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /** The one registry instance; PositionState stores itself here under its key. */
    private static final AdUtils registry = new AdUtils();

    /** Guards positionStates; taken inside a PositionState's own lock. */
    final Object positionLock = new Object();

    /** The last PositionState updated under each key. */
    final java.util.HashMap<String, PositionState> positionStates = new java.util.HashMap<>();

    public static AdUtils getRegistry() {
        return registry;
    }
}
