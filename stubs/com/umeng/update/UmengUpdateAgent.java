// Stand-in for the update SDK's UmengUpdateAgent (com.umeng.update): its servers can't be had. The
// newest version it knows is none unless a test sets `newest`; update() compares it with the app's
// version code and answers the listener with UmengUpdateListener's status codes.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class UmengUpdateAgent {
  /** The newest version the "server" offers; null for none. */
  public static UpdateResponse newest;

  private static boolean autoPopup = true;
  private static boolean onlyWifi = true;
  private static UmengUpdateListener listener;

  private UmengUpdateAgent() { }

  /** Nothing to do: the stand-in has no app key or manifest config to check. */
  public static void setUpdateCheckConfig(boolean check) { }
  /** Nothing to do: the stand-in downloads nothing, whole or delta. */
  public static void setDeltaUpdate(boolean delta) { }
  public static void setUpdateAutoPopup(boolean popup) { autoPopup = popup; }
  /** Nothing to do: the stand-in's one style is the dialog (0). */
  public static void setUpdateUIStyle(int style) { }
  public static void setUpdateOnlyWifi(boolean wifiOnly) { onlyWifi = wifiOnly; }
  public static void setUpdateListener(UmengUpdateListener updateListener) { listener = updateListener; }

  public static void update(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
    int status;
    UpdateResponse response = null;
    if (network == null || !network.isConnected()) {
      status = 3;
    } else if (onlyWifi && network.getType() != ConnectivityManager.TYPE_WIFI) {
      status = 2;
    } else if (newest != null && newest.versionCode > versionCode(context)) {
      status = 0;
      response = newest;
    } else {
      status = 1;
    }
    if (listener != null) listener.onUpdateReturned(status, response);
    if (status == 0 && autoPopup) showUpdateDialog(context, response);
  }

  public static void showUpdateDialog(Context context, UpdateResponse response) {
    if (response == null) return;
    new AlertDialog.Builder(context)
        .setTitle("New version " + response.version)
        .setMessage(response.updateLog)
        .setPositiveButton(android.R.string.ok, null)
        .setNegativeButton(android.R.string.cancel, null)
        .show();
  }

  private static int versionCode(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      return 0;
    }
  }
}
