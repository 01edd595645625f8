/*
 * Receives the result of a feedback conversation sync and saves the number of developer replies
 * under the preference key feed_back; sent user replies are ignored.
 */
package app.ads;

import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.List;

final class FeedbackSyncListener implements Conversation.SyncListener {
  private final ContextWrapper context;

  FeedbackSyncListener(ContextWrapper context) {
	this.context = context;
  }

  @Override
  public final void onSendUserReply(List<Reply> replyList) { }
  @Override
  public final void onReceiveDevReply(List<DevReply> replyList) {
	// A null list returns at once and an empty one is skipped below, so the stored count is only
	// overwritten by a nonzero size.
	if (replyList == null) return;
	String TAG = AnalyticsHelper.TAG;
	replyList.size();

	// 保存意见回复数目
	PrefsHelper prefsHelper = new PrefsHelper(this.context);
	if (replyList.size() != 0) {
	  int count = replyList.size();
	  SharedPreferences.Editor editor;
	  if (prefsHelper.editor != null) {
		editor = prefsHelper.editor;
	  } else {
		prefsHelper.editor = prefsHelper.prefs.edit();
		editor = prefsHelper.editor;
	  }
	  editor.putInt("feed_back", count);
	  SharedPreferences.Editor commitEditor;
	  // This check finds the editor created above, so putInt and commit act on the same editor;
	  // commit writes synchronously.
	  if (prefsHelper.editor != null) {
		commitEditor = prefsHelper.editor;
	  } else {
		prefsHelper.editor = prefsHelper.prefs.edit();
		commitEditor = prefsHelper.editor;
	  }
	  commitEditor.commit();
	}
  }
}
