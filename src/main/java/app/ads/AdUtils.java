package app.ads;

/** Shared ad utilities: the error log, the settings, the preferences and the registry. */
@RuntimeMarker
public final class AdUtils {
    /**
     * The application context that the settings and the preferences are read through. setContext
     * sets it from the contexts that reach the ad code: BaseLoader.ConfigLoader (the request) and
     * ActivityHost (the banner) call it when they are made.
     */
    private static volatile android.content.Context appContext;

    /** Keeps the context's application context (one app has only one). */
    public static void setContext(android.content.Context context) {
        android.content.Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    /** Logs an error of the ad code that nothing else handles. */
    public static void logError(Throwable error) {
        android.util.Log.e("Ads", "Unexpected error", error);
    }

    /**
     * The ad settings: every "gads:" entry of the app's default preferences, under its key (e.g.
     * "gads:sdk_core_location", the location of the ad service's script). Empty before setContext.
     */
    public static android.os.Bundle getBundle() {
        android.os.Bundle bundle = new android.os.Bundle();
        if (appContext == null) {
            return bundle;
        }
        for (java.util.Map.Entry<String, ?> entry : preferences().getAll().entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (!key.startsWith("gads:")) {
                continue;
            }
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                bundle.putFloat(key, (Float) value);
            }
        }
        return bundle;
    }

    /** The app's default SharedPreferences; needs setContext to have been called. */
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
