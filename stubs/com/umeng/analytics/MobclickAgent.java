// Stand-in for the analytics SDK's MobclickAgent (com.umeng.analytics): its servers can't be had.
// It keeps the events, pages and errors it is given; its online config is empty unless a test puts
// values into onlineConfig.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MobclickAgent {
  /** The online config as last fetched; the stand-in has no server, so only tests fill it. */
  public static final Map<String, String> onlineConfig = new HashMap<String, String>();
  /** Event ids in the order given, and their parameters (null for plain events). */
  public static final List<String> events = new ArrayList<String>();
  public static final List<Map<String, String>> eventParams = new ArrayList<Map<String, String>>();
  /** "resume:" or "pause:" followed by the page's class name. */
  public static final List<String> pages = new ArrayList<String>();
  public static final List<String> errors = new ArrayList<String>();
  /** Sessions started so far; a resume within the continuation time of the last pause continues one. */
  public static int sessions;

  private static long sessionContinueMillis = 30000;
  private static long pausedAt = -1;
  private static boolean debug;

  private MobclickAgent() { }

  public static void updateOnlineConfig(Context context) {
    // No server: the config keeps what it holds.
    log("online config: " + onlineConfig);
  }

  public static void setSessionContinueMillis(long millis) {
    sessionContinueMillis = millis;
  }

  public static void setDebugMode(boolean debugMode) {
    debug = debugMode;
  }

  public static String getConfigParams(Context context, String key) {
    String value = onlineConfig.get(key);
    return value == null ? "" : value;
  }

  public static void onEvent(Context context, String eventId) {
    onEvent(context, eventId, null);
  }

  public static void onEvent(Context context, String eventId, Map<String, String> params) {
    events.add(eventId);
    eventParams.add(params == null ? null : new HashMap<String, String>(params));
    log("event " + eventId + " " + params);
  }

  public static void onResume(Context context) {
    long now = SystemClock.elapsedRealtime();
    if (pausedAt < 0 || now - pausedAt > sessionContinueMillis) sessions++;
    pages.add("resume:" + context.getClass().getName());
  }

  public static void onPause(Context context) {
    pausedAt = SystemClock.elapsedRealtime();
    pages.add("pause:" + context.getClass().getName());
  }

  public static void reportError(Context context, Throwable error) {
    errors.add(Log.getStackTraceString(error));
  }

  public static void reportError(Context context, String error) {
    errors.add(error);
  }

  private static void log(String message) {
    if (debug) Log.d("MobclickAgent", message);
  }
}
