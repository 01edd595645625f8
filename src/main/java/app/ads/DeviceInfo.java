/*
 * Gathers device and app facts for ad requests through static helpers. These cover the package
 * version, the first line of /proc/cpuinfo, a device identifier, carrier and network type,
 * time-zone offset, locale, manifest meta-data values and screen size. Most helpers catch failures
 * and return a default such as an empty string, "Unknown", 8, -1 or null instead of throwing. An
 * instance is also an AdListener that relays each ad event to the RemoteAdListener in its listener
 * field. Each callback first checks that it runs on the main looper and throws
 * IllegalStateException otherwise.
 */
package app.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Locale;

@RuntimeMarker
public final class DeviceInfo implements AdListener {


    /**
     * 获取app 版本号
     */
    public static String getVersionCode(Context context) {
        // Flags 0 requests only basic PackageInfo; the int versionCode is returned as text, and an
        // unknown package name gives an empty string.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 获取版本号名称
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName is returned as the manifest declares it and is null when none is
            // declared.
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 获取Cpu 信息
     */
    public static String getCpuInfo() {

        // Only the first line is read, and the text after its first colon is returned trimmed. For
        // example, a line such as "processor\t: 0" gives "0".
        String path = "/proc/cpuinfo"; // cpu 信息文件
        String firstLine = "";
        try {
            FileReader fr = new FileReader(path);
            try {
                BufferedReader reader = new BufferedReader(fr, 1024);
                firstLine = reader.readLine();
                reader.close();
                fr.close();
            } catch (IOException e) {
                AdLog.error(e);
            }
        } catch (FileNotFoundException e) {
            AdLog.error(e);
        }
        // firstLine is null when the file is empty and stays empty when opening or reading failed;
        // both cases return an empty string. Without a colon, indexOf gives -1, so the whole
        // trimmed line is returned.
        if (firstLine != null) {
            return firstLine.substring(firstLine.indexOf(':') + 1).trim();
        } else {
            return "";
        }
    }


    /**
     * Sources are tried in order: IMEI (only with READ_PHONE_STATE), Wi-Fi MAC, then ANDROID_ID.
     * The MAC 02:00:00:00:00:00, which Android 6 and later give every app, is skipped.
     * An exception while reading the IMEI is reported and the next source is tried. The ANDROID_ID
     * value is returned as is and may be null.
     */
    public static String getDeviceId(Context context) {
        String deviceId = "";

        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            AdLog.verbose();
        }

        //读取imei需要READ_PHONE_STATE权限
        boolean READ_PHONE_STATE = false;
        try {
            READ_PHONE_STATE = context.getPackageManager().checkPermission(
                    android.Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;

            //第一优先级：取出机器的imei
            if (READ_PHONE_STATE) {
                // getDeviceId may return null, and TextUtils.isEmpty below treats null and empty
                // alike, so either case moves on to the MAC address.
                deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
            AdLog.report(e);
        }

        if (TextUtils.isEmpty(deviceId)) {
            AdLog.verbose();
            //第二优先级：取出机器的wifi物理地址
            deviceId = getWifiMacAddress(context);

            if (TextUtils.isEmpty(deviceId) || "02:00:00:00:00:00".equals(deviceId)) {
                AdLog.verbose();
                //第三优先级：android id
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                AdLog.debug();
                return androidId;
            }
        }
        return deviceId;
    }

    public static String getEncodedDeviceId(Context context) {
        // Passes getDeviceId's result to IdFormatter without checking it first, so an empty or
        // null ID reaches the formatter as well.
        return IdFormatter.format(getDeviceId(context));
    }

    public static String getNetworkOperatorName(Context context) {
        // Stays empty when no TelephonyManager is available; any exception also yields an empty
        // string. Otherwise the carrier name is returned as reported.
        String operatorName = "";

        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            if (telephonyManager != null) {
                operatorName = telephonyManager.getNetworkOperatorName();
            }

            return operatorName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 返回网络的连接类型和名称
     */
    public static String[] getNetworkType(Context context) {
        // Index 0 holds the connection kind, "Wi-Fi" or "2G/3G", or empty when unknown or without
        // ACCESS_NETWORK_STATE. Index 1 holds the mobile subtype name and is set only for mobile.
        String[] info = new String[]{"", ""};
        try {
            boolean ACCESS_NETWORK_STATE = (context.getPackageManager().checkPermission(
                    android.Manifest.permission.ACCESS_NETWORK_STATE,
                    context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
            if (!ACCESS_NETWORK_STATE) {
                info[0] = "";
                return info;
            }

            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                info[0] = "";
                return info;
            } else {
                // connect to wifi network
                NetworkInfo wifiNetworkInfo = connectivity
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Wi-Fi is checked first, so a device connected on both reports Wi-Fi and leaves
                // index 1 empty.
                if (wifiNetworkInfo != null && wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    info[0] = "Wi-Fi";
                    return info;
                }

                // connect to mobile network
                NetworkInfo mobileNetworkInfo = connectivity
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // Any connected mobile network is labelled 2G/3G regardless of its generation, and
                // its subtype name, such as LTE, goes into index 1. Exceptions are swallowed, and
                // the array is returned as filled so far.
                if (mobileNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    info[0] = "2G/3G";
                    info[1] = mobileNetworkInfo.getSubtypeName();
                    return info;
                }
            }
        } catch (Exception e) {
        }

        return info;
    }

    /**
     * 获取时区
     */
    public static int getTimeZoneOffset(Context context) {
        try {
            //先拿Locale
            Locale locale = getLocale(context);
            // 取出时区
            Calendar calendar = Calendar.getInstance(locale);
            if (null != calendar) {
                // getRawOffset is in milliseconds and excludes daylight saving, so dividing by
                // 3,600,000 gives whole hours truncated toward zero. +5:30 becomes 5 and -3:30
                // becomes -3. The locale chooses only the calendar type; the zone is the default
                // one.
                return calendar.getTimeZone().getRawOffset() / (1000 * 60 * 60);
            }
        } catch (Exception e) {
            AdLog.info();
        }

        //默认值给东八
        return 8;
    }

    public static String[] getCountryAndLanguage(Context context) {
        // Index 0 is the country code and index 1 the language code, and an empty value becomes
        // "Unknown".
        String[] result = new String[2];
        try {
            Locale locale = getLocale(context);
            // getLocale falls back to Locale.getDefault, so this check passes unless an exception
            // occurs first.
            if (locale != null) {
                result[0] = locale.getCountry();
                result[1] = locale.getLanguage();
            }

            if (TextUtils.isEmpty(result[0])) {
                result[0] = "Unknown";
            }

            if (TextUtils.isEmpty(result[1])) {
                result[1] = "Unknown";
            }
        } catch (Exception e) {
            AdLog.error(e);
        }

        return result;
    }

    private static Locale getLocale(Context context) {
        Locale locale = null;

        try {
            // setToDefaults clears the locale, so the default locale is used whenever the settings
            // read supplies none or throws.
            Configuration config = new Configuration();
            config.setToDefaults();

            Settings.System.getConfiguration(context.getContentResolver(), config);
            locale = config.locale;
        } catch (Exception e) {
            AdLog.warn();
        }

        //如果上面的方法取不到,就用系统默认
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale;
    }


    /**
     * 得到标识 UMENG_APPKEY
     */
    public static String getAppKey(Context context) {
        // Returns the trimmed value of the UMENG_APPKEY meta-data entry, or null when the entry is
        // missing or any step of the lookup throws.
        String umTag = null;
        try {

            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                Bundle bundle = ai.metaData;
                umTag = bundle.getString("UMENG_APPKEY");
                if (null != umTag) {
                    umTag = umTag.trim();
                } else {
                    AdLog.warn();
                }
            }
        } catch (Exception e) {
            AdLog.error(e);
        }

        return umTag;
    }


    /**
     * Returns an empty string without ACCESS_WIFI_STATE or on any exception. Otherwise it returns
     * WifiInfo's MAC address as is, which may be null or the fixed value that getDeviceId rejects.
     */
    private static String getWifiMacAddress(Context context) {
        try {
            // wifi mac地址
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            boolean ACCESS_WIFI_STATE = (context.getPackageManager().checkPermission(
                    android.Manifest.permission.ACCESS_WIFI_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
            if (ACCESS_WIFI_STATE) {
                WifiInfo info = wifi.getConnectionInfo();
                return info.getMacAddress();
            } else {
                AdLog.verbose();
            }
        } catch (Exception e) {
            AdLog.verbose();
        }
        return "";
    }


    /**
     * Returns {short side, long side} in pixels, so the result does not depend on orientation:
     * 1920x1080 in landscape gives {1080, 1920}. Null is returned if the display lookup throws.
     */
    public static int[] getScreenSize(Context context) {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);

            int widthPixels = -1;
            int heightPixels = -1;

            //如果开启了兼容模式，则加入兼容模式，否则不考虑兼容模式
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES) == 0) {
                // When the app does not declare support for screen densities, the size before
                // compatibility scaling is read from the noncompat fields. If either read gives
                // -1, the public fields are used instead.
                widthPixels = getDisplayMetricField(displayMetrics, "noncompatWidthPixels");
                heightPixels = getDisplayMetricField(displayMetrics, "noncompatHeightPixels");
            }
            if (widthPixels == -1 || heightPixels == -1) {
                widthPixels = displayMetrics.widthPixels;
                heightPixels = displayMetrics.heightPixels;
            }

            int[] pixels = new int[2];
            if (widthPixels > heightPixels) {
                pixels[0] = heightPixels;
                pixels[1] = widthPixels;
            } else {
                pixels[0] = widthPixels;
                pixels[1] = heightPixels;
            }
            return pixels;
        } catch (Exception e) {
            AdLog.error(e);
            return null;
        }
    }

    /**
     * 根据反射获取一个DisplayMetrics的成员数值
     *
     * @return -1赋值给对方表示失败
     */
    private static int getDisplayMetricField(DisplayMetrics dm, String memberName) {
        try {
            // These fields are not part of the public SDK, so they are looked up by name. A
            // missing field or denied access ends in -1.
            Field f = DisplayMetrics.class.getDeclaredField(memberName);
            f.setAccessible(true);
            return f.getInt(dm);
        } catch (Exception e) {
            return -1;
        }
    }




    /**
     * Falls back to "Unknown" when there is no meta-data, no UMENG_CHANNEL entry, or the lookup
     * throws. A non-string value is turned into text, so an integer 5 gives "5".
     */
    public static String getChannel(Context context) {
        String channel = "Unknown";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                Object obj = ai.metaData.get("UMENG_CHANNEL");
                if (obj != null) {
                    String ch = obj.toString();
                    if (ch != null) {
                        channel = ch;
                    } else {
                        AdLog.debug();
                    }
                }
            }
        } catch (Exception e) {
            AdLog.debug();
        }
        return channel;
    }


    /**
     * Receives every relayed event. The no-arg constructor leaves it null, so it has to be
     * assigned before any callback runs.
     */
    public RemoteAdListener listener;

    public DeviceInfo() {}

    public DeviceInfo(RemoteAdListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onAdClosed() {
        // Checking the looper first means a call from a background thread throws before anything
        // reaches the remote listener.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("onAdClosed must be called on the main UI thread.");
        }
        // A RemoteException from the remote listener is ignored here and in the other callbacks,
        // so a failed binder call never reaches the caller.
        try {
            this.listener.onAdClosed();
        } catch (RemoteException e) {
        }
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("onAdFailedToLoad must be called on the main UI thread.");
        }
        StringBuilder errorReason = new StringBuilder();
        errorReason.append("Adapter called onAdFailedToLoad with error ").append(errorCode).append(".");
        try {
            this.listener.onAdFailedToLoad(errorCode);
        } catch (RemoteException e) {
        }
    }

    @Override
    public final void onAdOpened() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("onAdOpened must be called on the main UI thread.");
        }
        try {
            this.listener.onAdOpened();
        } catch (RemoteException e) {
        }
    }

    @Override
    public final void onAdLeftApplication() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("onAdLeftApplication must be called on the main UI thread.");
        }
        try {
            this.listener.onAdLeftApplication();
        } catch (RemoteException e) {
        }
    }

    @Override
    public final void onAdLoaded() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("onAdLoaded must be called on the main UI thread.");
        } else {
            try{
                this.listener.onAdLoaded();
            }catch(RemoteException e){
            }
        }
    }
}
