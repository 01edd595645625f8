package app.ads;

import android.util.Log;

/**
 * Log of the device lookups. The calls without an exception log where they were made from
 * (class, method and line of the caller) at their level; error logs the exception, and report
 * hands it to the shared error log, AdUtils.logError.
 */
public final class AdLog {
    static final String TAG = "AdLog";

    private AdLog() {
    }

    public static void error(Exception e) {
        Log.e(TAG, caller(), e);
    }

    public static void report(Exception e) {
        AdUtils.logError(e);
    }

    public static void verbose() {
        Log.v(TAG, caller());
    }

    public static void debug() {
        Log.d(TAG, caller());
    }

    public static void info() {
        Log.i(TAG, caller());
    }

    public static void warn() {
        Log.w(TAG, caller());
    }

    /** The caller of the AdLog method, as "Class.method:line". */
    private static String caller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length < 3) {
            return "";
        }
        StackTraceElement at = trace[2];
        return at.getClassName() + "." + at.getMethodName() + ":" + at.getLineNumber();
    }
}
