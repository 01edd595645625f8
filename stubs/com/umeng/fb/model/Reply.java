// Stand-in for the feedback SDK's Reply (com.umeng.fb.model): one message of a conversation.
package com.umeng.fb.model;

public class Reply {
  public final String content;

  public Reply(String content) {
    this.content = content;
  }
}
