// Stand-in for the feedback SDK's DevReply (com.umeng.fb.model): a developer's reply.
package com.umeng.fb.model;

public final class DevReply extends Reply {
  public DevReply(String content) {
    super(content);
  }
}
