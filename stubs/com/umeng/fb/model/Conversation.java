// Stand-in for the feedback SDK's Conversation (com.umeng.fb.model): its servers can't be had. The
// developer replies waiting on the "server" are none unless a test adds them to pendingDevReplies;
// a sync hands them to the listener once.
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Conversation {
  /** The app's default conversation. */
  public static final Conversation DEFAULT = new Conversation();

  /** Developer replies not yet synced. */
  public final List<DevReply> pendingDevReplies = new ArrayList<DevReply>();
  /** Developer replies already handed over by a sync. */
  public final List<DevReply> received = new ArrayList<DevReply>();

  public interface SyncListener {
    void onSendUserReply(List<Reply> replyList);
    void onReceiveDevReply(List<DevReply> replyList);
  }

  /** Sends the user's replies (the app adds none) and hands over the developer replies not yet synced. */
  public void sync(SyncListener listener) {
    List<DevReply> fresh = new ArrayList<DevReply>(pendingDevReplies);
    pendingDevReplies.clear();
    received.addAll(fresh);
    listener.onSendUserReply(Collections.<Reply>emptyList());
    listener.onReceiveDevReply(fresh);
  }
}
