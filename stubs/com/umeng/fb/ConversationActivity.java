// Stand-in for the feedback SDK's feedback screen (com.umeng.fb): lists the developer replies the
// default conversation has received.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

public final class ConversationActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StringBuilder text = new StringBuilder();
    for (Reply reply : Conversation.DEFAULT.received) text.append(reply.content).append('\n');
    TextView view = new TextView(this);
    view.setText(text);
    setContentView(view);
  }
}
