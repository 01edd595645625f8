/*
 * Tests of AnalyticsHelper and UpdateListener: the count of developer feedback replies kept in
 * preferences, the update check's toasts and dialog under each status and with and without a
 * network, encodeLetter's results, event recording and config lookup. The SDK classes keep their
 * state in static fields that setUp resets, since it would otherwise carry from one test to the
 * next; the tests set pending replies and the newest update there and read recorded events back.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import cn.jianyu.taskmaster.R;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
  private Application app;
  private Activity activity;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    activity = Robolectric.buildActivity(Activity.class).create().get();
    // The installed version name that the is_updated text is expected to show.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.5";
    Conversation.DEFAULT.pendingDevReplies.clear();
    MobclickAgent.events.clear();
    UmengUpdateAgent.newest = null;
  }

  @Test
  public void initStoresDeveloperReplyCountAndKeepsItWhenNoneArrive() {
    Conversation.DEFAULT.pendingDevReplies.add(new DevReply("thanks"));
    Conversation.DEFAULT.pendingDevReplies.add(new DevReply("fixed in 2.6"));
    // Two pending developer replies are stored as 2 under "feed_back".
    AnalyticsHelper.initAnalyticsAndFeedback(app);
    assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("feed_back", -1));

    // A second init must leave the stored 2 in place.
    AnalyticsHelper.initAnalyticsAndFeedback(app);
    assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("feed_back", -1));
  }

  @Test
  public void updateCheckToastsIsUpdatedShowsDialogForNewerAndNetworkErrorOffline() {
    AnalyticsHelper.checkForUpdate(activity, true);
    // With no newer update and toasts on, the toast names the installed version and no dialog
    // opens.
    assertEquals(app.getString(R.string.is_updated, "2.5"), ShadowToast.getTextOfLatestToast());
    assertTrue(ShadowToast.getTextOfLatestToast().contains("2.5"));
    assertNull(ShadowAlertDialog.getLatestAlertDialog());

    UmengUpdateAgent.newest = new UpdateResponse(7, "2.6", "faster");
    // A newer version opens the dialog even with toasts off.
    AnalyticsHelper.checkForUpdate(activity, false);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertNotNull(dialog);
    assertTrue(dialog.isShowing());

    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setActiveNetworkInfo(null);
    ShadowToast.reset();
    // Offline, a check without toasts shows nothing; with toasts it shows the network error.
    AnalyticsHelper.checkForUpdate(activity, false);
    assertEquals(0, ShadowToast.shownToastCount());
    AnalyticsHelper.checkForUpdate(activity, true);
    assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void updateListenerAnswersEveryStatus() {
    // 2 and 3 give the network error; 1 and unknown codes the is_updated text; only with toasts.
    int[] statuses = {2, 3, 1, 9};
    String[] texts = {app.getString(R.string.network_error), app.getString(R.string.network_error),
        app.getString(R.string.is_updated, "2.5"), app.getString(R.string.is_updated, "2.5")};
    for (int i = 0; i < statuses.length; i++) {
      ShadowToast.reset();
      // Without toasts, no status here gives a toast.
      new UpdateListener(activity, false).onUpdateReturned(statuses[i], null);
      assertEquals(0, ShadowToast.shownToastCount());
      new UpdateListener(activity, true).onUpdateReturned(statuses[i], null);
      assertEquals(texts[i], ShadowToast.getTextOfLatestToast());
    }
    // 0 shows the dialog even without toasts.
    ShadowToast.reset();
    new UpdateListener(activity, false).onUpdateReturned(0, new UpdateResponse(7, "2.6", "faster"));
    assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    assertEquals(0, ShadowToast.shownToastCount());
  }

  @Test
  public void encodeLetterEdges() {
    // Upper and lower case give the same letter, and null or a string of digits gives "a".
    assertEquals("e", AnalyticsHelper.encodeLetter("hello"));
    assertEquals("e", AnalyticsHelper.encodeLetter("HELLO"));
    assertEquals("a", AnalyticsHelper.encodeLetter(null));
    assertEquals("a", AnalyticsHelper.encodeLetter("abc"));
    assertEquals("h", AnalyticsHelper.encodeLetter("w"));
    assertEquals("a", AnalyticsHelper.encodeLetter("yz"));
    assertEquals("a", AnalyticsHelper.encodeLetter("12345"));
  }

  @Test
  public void eventsReachTheSdkAndNullConfigKeyGivesEmpty() {
    AnalyticsHelper.onEvent(app, "open_task");
    assertEquals("open_task", MobclickAgent.events.get(0));
    // A null key gives an empty string, not null.
    assertEquals("", AnalyticsHelper.getConfigParam(app, null));
  }
}
