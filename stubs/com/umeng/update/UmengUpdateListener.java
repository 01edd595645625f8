// Stand-in for the update SDK's listener interface (com.umeng.update). Status codes: 0 a newer
// version exists, 1 none, 2 not on Wi-Fi while the check is Wi-Fi only, 3 no network.
package com.umeng.update;

public interface UmengUpdateListener {
  void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
