// Stand-in for the update SDK's UpdateResponse (com.umeng.update): the newest version on offer.
package com.umeng.update;

public final class UpdateResponse {
  public final int versionCode;
  public final String version;
  public final String updateLog;

  public UpdateResponse(int versionCode, String version, String updateLog) {
    this.versionCode = versionCode;
    this.version = version;
    this.updateLog = updateLog;
  }
}
