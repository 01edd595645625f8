// Stand-in for the feedback SDK's FeedbackAgent (com.umeng.fb): its servers can't be had. It gives
// the app's default conversation and opens the stand-in feedback screen.
package com.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.fb.model.Conversation;

public final class FeedbackAgent {
  private final Context context;

  public FeedbackAgent(Context context) {
    this.context = context;
  }

  public Conversation getDefaultConversation() {
    return Conversation.DEFAULT;
  }

  public void startFeedbackActivity() {
    Intent intent = new Intent(context, ConversationActivity.class);
    if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
