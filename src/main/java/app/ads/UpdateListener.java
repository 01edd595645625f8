/*
 * Reacts to the outcome of the update check started by AnalyticsHelper.checkForUpdate, showing the
 * update dialog or, when showToast is set, a short toast.
 */
package app.ads;

import android.app.Activity;
import android.widget.Toast;

import cn.jianyu.taskmaster.R;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

final class UpdateListener implements UmengUpdateListener {
  private final Activity activity;
  private final boolean showToast;

  UpdateListener(Activity activity, boolean showToast) {
    this.activity = activity;
    this.showToast = showToast;
  }

  @Override
  public final void onUpdateReturned(int updateStatus,
	  UpdateResponse updateInfo) {
	// Status 0 opens the update dialog with updateInfo whether or not showToast is set; 2 and 3
	// give the network_error toast; 1 gives is_updated with the version name from
	// DeviceInfo.getVersionName.
	switch (updateStatus) {
	  case 0:
		UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
		String TAG = AnalyticsHelper.TAG;
		break;
	  case 1:
		TAG = AnalyticsHelper.TAG;
		if (showToast) Toast
		  .makeText(
			  activity,
			  activity
			  .getString(
				  R.string.is_updated,
				  DeviceInfo
				  .getVersionName(activity)),
			  Toast.LENGTH_SHORT).show();
		break;
	  case 2:
		TAG = AnalyticsHelper.TAG;
		if (showToast) Toast.makeText(activity,
			activity.getString(R.string.network_error),
			Toast.LENGTH_SHORT).show();
		break;
	  case 3:
		TAG = AnalyticsHelper.TAG;
		if (showToast) Toast.makeText(activity,
			activity.getString(R.string.network_error),
			Toast.LENGTH_SHORT).show();
		break;
	  // Any other status gets the same is_updated toast as 1 instead of being ignored.
	  default:
		TAG = AnalyticsHelper.TAG;
		if (showToast) Toast
		  .makeText(
			  activity,
			  activity
			  .getString(
				  R.string.is_updated,
				  DeviceInfo
				  .getVersionName(activity)),
			  Toast.LENGTH_SHORT).show();
		break;
	}
  }
}
