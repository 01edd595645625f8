/*
 * Wraps the Umeng analytics, feedback and update SDKs in static calls for sessions, events,
 * errors, online config, channel lookup and update checks. initAnalyticsAndFeedback starts a
 * feedback sync whose developer replies FeedbackSyncListener saves, and checkForUpdate hands the
 * check's outcome to UpdateListener. encodeLetter maps a string to one letter from a to h.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;

/**
 * 友盟统计数据助手类
 */
public class AnalyticsHelper extends ContextWrapper {
  static final String TAG = AnalyticsHelper.class
	.getSimpleName();

  /**
   * checkForUpdate returns this value, 4 as initialized, not the outcome of the check, which only
   * reaches UpdateListener.
   */
  private static int updateResult = 4;

  /**
   * Sessions continue for 30000 ms (1000 × 30); the default feedback conversation syncs once here
   * with a FeedbackSyncListener on the same context.
   */
  public static void initAnalyticsAndFeedback(ContextWrapper context) {
	MobclickAgent.updateOnlineConfig(context);
	MobclickAgent.setSessionContinueMillis(1000 * 30);
	MobclickAgent.setDebugMode(true);

	FeedbackAgent fb = new FeedbackAgent(context);
	Conversation conversation = fb.getDefaultConversation();
	conversation.sync(new FeedbackSyncListener(context));
  }

  public static void updateOnlineConfig(Context context) {
	MobclickAgent.updateOnlineConfig(context);
  }

  public static String getConfigParam(Context context, String key) {
	// A null key returns an empty string without querying the SDK.
	if (key == null) return "";
	return MobclickAgent.getConfigParams(context, key);
  }

  public static void startFeedbackActivity(Context context) {
	new FeedbackAgent(context).startFeedbackActivity();
  }

  /**
   * 检查更新
   */
  public static int checkForUpdate(final Activity act, final boolean toast) {
	// setUpdateAutoPopup is called with true and then false, so false is in effect when update
	// runs; the listener is set before update so the outcome reaches UpdateListener.
	UmengUpdateAgent.setUpdateCheckConfig(false);
	UmengUpdateAgent.setDeltaUpdate(true);
	UmengUpdateAgent.setUpdateAutoPopup(true);
	UmengUpdateAgent.setUpdateUIStyle(0);
	UmengUpdateAgent.setUpdateOnlyWifi(false);
	UmengUpdateAgent.setUpdateAutoPopup(false);
	UmengUpdateAgent.setUpdateListener(new UpdateListener(act, toast));
	UmengUpdateAgent.update(act);
	return updateResult;
  }

  public static void onEvent(Context context, String event) {
	MobclickAgent.onEvent(context, event);
  }

  public static void onEventWithParams(Context context, String event,
		HashMap<String, String> params) {
	MobclickAgent.onEvent(context, event, params);
  }

  public static void onResume(Context act) {
	MobclickAgent.onResume(act);
  }
  
  public static void onPause(Context act) {
	MobclickAgent.onPause(act);
  }
  
  /**
   * Takes the character at index 4 of the lowercased string, or the last one when the length is 4
   * or less, and maps it to 'a' + (c - 'a') / 3, falling back to a outside a to h. Example:
   * "abcdm" gives m, 12 / 3 = 4, so e; "z" gives 25 / 3 = 8, i, out of range, so a. An empty
   * string throws StringIndexOutOfBoundsException from charAt(-1).
   */
  public static String encodeLetter(String str) {
	int abIndex = 4;
	char abInt;
	if (str == null) return "a";// 默认a版
	if (str.length() > abIndex) {
	  abInt = str.toLowerCase().charAt(abIndex);
	} else {
	  abInt = str.toLowerCase().charAt(str.length() - 1);
	}
	abInt = (char) ((abInt - 'a') / 3 + 'a');
	if (abInt < 'a' || abInt > 'h') abInt = 'a';
	return String.valueOf(abInt);
  }

  /**
   * Joins five Build values with commas in the order manufacturer, product, model, display,
   * release.
   */
  public static String getDeviceInfo() {
	return 
  		new StringBuilder()
	  .append(Build.MANUFACTURER)
	  .append(",")
	  .append(Build.PRODUCT)
	  .append(",")
	  .append(Build.MODEL)
	  .append(",")
	  .append(Build.DISPLAY)
	  .append(",")
	  .append(Build.VERSION.RELEASE).toString();
  }

  public static void reportException(Activity act, Exception e) {
	MobclickAgent.reportError(act, e);
  }

  public static void reportError(Context context, String error) {
	MobclickAgent.reportError(context, error);
  }

  public static String getChannel(Context context) {
	return AnalyticsConfig.getChannel(context);
  }

  /**
   * The base context is null, so the class is used through its static methods.
   */
  protected AnalyticsHelper() {
	super(null);
  }
}
