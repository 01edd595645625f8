/*
 * Captures a one-time, unchanging picture of the device for an ad request: audio state, which apps
 * handle map, web and store links, telephony and locale, network type and metering, screen
 * metrics, and battery. The constructor reads every value from system services into locals and
 * assigns each final field once at the end, so a snapshot never changes after it is built.
 * getPlayServicesVersion is its only helper. To see later changes, build a new snapshot from a
 * Context whose services are available.
 */
package app.ads;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

@RuntimeMarker
public final class DeviceSnapshot
{
	public final int audioMode;
	public final boolean hasMapsApp;
	public final boolean hasBrowserApp;
	public final String networkOperator;
	public final String country;
	public final boolean hasPlayServices;
	public final boolean musicActive;
	public final boolean speakerphoneOn;
	public final String language;
	public final int systemVolume;
	public final String playServicesVersion;
	public final int musicVolume;
	public final int activeNetworkType;
	public final int networkType;
	public final int phoneType;
	public final int ringerMode;
	public final float screenDensity;
	public final int screenWidth;
	public final int screenHeight;
	public final double batteryLevel;
	public final boolean charging;
	public final boolean metered;
	public final int detailedState;

	/**
	 * Most reads are independent of one another, but the metering step below depends on
	 * activeNetworkType already being computed; its -2 value marks the missing permission.
	 */
	public DeviceSnapshot(Context context)
	{
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Locale locale = Locale.getDefault();
		PackageManager pm = context.getPackageManager();
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// With a null receiver nothing is registered; the call only returns the last sticky
		// battery intent, or null if there is none.
		Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int audioMode = am.getMode();

		// Each check is true when some activity would handle a VIEW of that URI by default: a geo
		// URI for maps and an http URL for browsers.
		boolean hasMapsApp = pm.resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=donuts")), PackageManager.MATCH_DEFAULT_ONLY) != null;
		boolean hasBrowserApp = pm.resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com")), PackageManager.MATCH_DEFAULT_ONLY) != null;

		String networkOperator = tm.getNetworkOperator();
		String country = locale.getCountry();
		// True only when the availability check returns exactly 0.
		boolean hasPlayServices = PlayServicesUtil.checkAvailability(context) == 0;
		boolean musicActive = am.isMusicActive();
		boolean speakerphoneOn = am.isSpeakerphoneOn();
		String language = locale.getLanguage();
		String playServicesVersion = DeviceSnapshot.getPlayServicesVersion(pm);
		int musicVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);

		// -2 without the network state permission, -1 when there is no active network
		int activeNetworkType;
		if(AdUtils.hasPermission(pm, context.getPackageName(), Manifest.permission.ACCESS_NETWORK_STATE))
		{
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			activeNetworkType = activeNetwork != null ? activeNetwork.getType() : -1;
		}
		else
		{
			activeNetworkType = -2;
		}

		int networkType = tm.getNetworkType();
		int phoneType = tm.getPhoneType();
		int ringerMode = am.getRingerMode();
		int systemVolume = am.getStreamVolume(AudioManager.STREAM_RING);
		float screenDensity = metrics.density;
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		double batteryLevel;
		boolean charging;

		if(batteryStatus != null)
		{
			int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			// Level is divided by scale as a float, so level 45 and scale 100 give 0.45.
			batteryLevel = (float)batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			// A full battery counts as charging too.
			charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
		}
		else
		{
			charging = false;
			// -1 marks an unknown level when no battery intent was returned.
			batteryLevel = -1.0D;
		}

		boolean metered1;
		int detailedState1;

		// Without the network state permission these calls throw, so they are skipped as before 16
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && activeNetworkType != -2)
		{
			metered1 = cm.isActiveNetworkMetered();
			if(cm.getActiveNetworkInfo() != null)
			{
				// The active network is queried again here, so -1 is used if it has disappeared
				// since the first query; otherwise the ordinal of its detailed state is stored.
				detailedState1 = cm.getActiveNetworkInfo().getDetailedState().ordinal();
			}
			else
			{
				detailedState1 = -1;
			}
		}
		else
		{
			metered1 = false;
			detailedState1 = -1;
		}

		this.audioMode = audioMode;
		this.hasMapsApp = hasMapsApp;
		this.hasBrowserApp = hasBrowserApp;
		this.networkOperator = networkOperator;
		this.country = country;
		this.hasPlayServices = hasPlayServices;
		this.musicActive = musicActive;
		this.speakerphoneOn = speakerphoneOn;
		this.language = language;
		this.playServicesVersion = playServicesVersion;
		this.musicVolume = musicVolume;
		this.activeNetworkType = activeNetworkType;
		this.networkType = networkType;
		this.phoneType = phoneType;
		this.ringerMode = ringerMode;
		this.systemVolume = systemVolume;
		this.screenDensity = screenDensity;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.batteryLevel = batteryLevel;
		this.charging = charging;
		this.metered = metered1;
		this.detailedState = detailedState1;
	}

	/**
	 * Finds the activity that would open a store page for the ads package and returns its
	 * package's version as versionCode.packageName, so 12345 and com.example.store give
	 * "12345.com.example.store". Returns null when nothing resolves, the match has no activity
	 * info, or the package can't be found.
	 */
	private static String getPlayServicesVersion(PackageManager pm)
	{
		ResolveInfo resolveInfo = pm.resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms.ads")), PackageManager.MATCH_DEFAULT_ONLY);
		if(resolveInfo == null)
		{
			return null;
		}
		else
		{
			ActivityInfo activityInfo = resolveInfo.activityInfo;
			if(activityInfo == null)
			{
				return null;
			}
			else
			{
				try
				{
					PackageInfo packageInfo = pm.getPackageInfo(activityInfo.packageName, 0);
					return packageInfo != null? packageInfo.versionCode + "." + activityInfo.packageName : null;
				}
				catch(PackageManager.NameNotFoundException e)
				{
					return null;
				}
			}
		}
	}
}
