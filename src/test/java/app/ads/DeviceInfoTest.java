/*
 * Robolectric tests of device and app lookups in DeviceInfo, DeviceSnapshot and AdUtils, plus a
 * few helpers. setUp takes the package's mutable PackageInfo from the shadow package manager and
 * clears its granted permissions. Each test then sets versions, metadata, permissions, settings or
 * system services to steer the lookups. The tests cover values from the package and resources,
 * defaults when data is absent, the device-id fallback chain, failures logged under "AdLog", the
 * AdExecutor worker threads, and PositionState, DebugDump and TimeKey.
 */
package app.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private Application app;
    private PackageInfo pkg;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Edits to this object are seen by later package manager calls in the same test.
        pkg = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // With no arguments, each test starts with no granted permissions.
        grant();
    }

    /** The package's granted permissions, which PackageManager.checkPermission (the lookups' check) reads. */
    private void grant(String... permissions) {
        pkg.requestedPermissions = permissions;
        // The flags array must match requestedPermissions in length, one GRANTED flag per name.
        pkg.requestedPermissionsFlags = new int[permissions.length];
        Arrays.fill(pkg.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
    }

    @Test
    @Config(qualifiers = "land-hdpi")
    public void deviceAndAppLookups() {
        pkg.versionCode = 7;
        pkg.versionName = "1.2";
        Bundle meta = new Bundle();
        // The app key's spaces are trimmed, and the integer channel 42 comes back as the string
        // "42".
        meta.putString("UMENG_APPKEY", " app-key ");
        meta.putInt("UMENG_CHANNEL", 42);
        pkg.applicationInfo.metaData = meta;
        assertEquals("7", DeviceInfo.getVersionCode(app));
        assertEquals("1.2", DeviceInfo.getVersionName(app));
        // A context naming an uninstalled package gives an empty version code rather than an
        // exception.
        Context other = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.absent";
            }
        };
        assertEquals("", DeviceInfo.getVersionCode(other));
        assertEquals("app-key", DeviceInfo.getAppKey(app));
        assertEquals("42", DeviceInfo.getChannel(app));

        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        assertTrue(metrics.widthPixels > metrics.heightPixels);
        // The array holds height first, then width.
        assertArrayEquals(new int[]{metrics.heightPixels, metrics.widthPixels}, DeviceInfo.getScreenSize(app));
        assertEquals(16, AdUtils.dpToPx(app, 11));

        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        try {
            // The -3.5 hour offset is reported as -3.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:30"));
            assertEquals(-3, DeviceInfo.getTimeZoneOffset(app));
            // Locale.ROOT has no country or language, so both come back as "Unknown".
            Locale.setDefault(Locale.ROOT);
            assertArrayEquals(new String[]{"Unknown", "Unknown"}, DeviceInfo.getCountryAndLanguage(app));
        } finally {
            // Restores the JVM-wide defaults changed above, even when an assertion fails.
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }

        // Level 30 over scale 120 gives 0.25, and a FULL status counts as charging.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30)
                .putExtra(BatteryManager.EXTRA_SCALE, 120).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        DeviceSnapshot snapshot = new DeviceSnapshot(app);
        assertEquals(0.25, snapshot.batteryLevel, 1e-9);
        assertTrue(snapshot.charging);
        // Without an active network the snapshot reports -2 and -1.
        assertEquals(-2, snapshot.activeNetworkType);
        assertEquals(-1, snapshot.detailedState);
        assertEquals(metrics.widthPixels, snapshot.screenWidth);
        assertFalse(snapshot.hasPlayServices);
        // A fresh snapshot is built after installing the package named
        // DynamicLoader.SERVICES_PACKAGE.
        PackageInfo services = new PackageInfo();
        services.packageName = DynamicLoader.SERVICES_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(services);
        assertTrue(new DeviceSnapshot(app).hasPlayServices);
    }

    @Test
    public void deviceIdFallsBackFromImeiToMacToAndroidId() {
        // Gives all three sources a value, so the permissions alone decide which one wins.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("0a:1b:2c:3d:4e:5f");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setDeviceId("356938035643809");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");

        // The phone-state permission is granted both on the application shadow and in the
        // package's permission flags.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        assertEquals("356938035643809", DeviceInfo.getDeviceId(app));
        // Without phone-state permission, the Wi-Fi MAC is used.
        grant(Manifest.permission.ACCESS_WIFI_STATE);
        assertEquals("0a:1b:2c:3d:4e:5f", DeviceInfo.getDeviceId(app));
        // The MAC that Android 6 and later give every app is no id.
        shadowOf(wifi).setMacAddress("02:00:00:00:00:00");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals("a1b2c3d4e5f60789", DeviceInfo.getDeviceId(app));
        // With no permissions at all, the Android id is still used.
        grant();
        assertEquals("a1b2c3d4e5f60789", DeviceInfo.getDeviceId(app));
        // AdUtils returns md5Hex of that same id.
        assertEquals(AdUtils.md5Hex("a1b2c3d4e5f60789"), AdUtils.getDeviceId(app));

        // No network permission: no network type.
        assertArrayEquals(new String[]{"", ""}, DeviceInfo.getNetworkType(app));
    }

    @Test
    public void missingValuesAreLoggedOrDefaulted() {
        // With no metadata, getAppKey gives null and getChannel "Unknown", and a
        // NullPointerException is logged under "AdLog".
        pkg.applicationInfo.metaData = null;
        assertNull(DeviceInfo.getAppKey(app));
        assertEquals("Unknown", DeviceInfo.getChannel(app));
        assertTrue(ShadowLog.getLogsForTag("AdLog").stream().anyMatch(item -> item.throwable instanceof NullPointerException));

        // With no Android id, AdUtils falls back to md5Hex("emulator"), which is 32 upper-case hex
        // digits.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        String emulator = AdUtils.md5Hex("emulator");
        assertTrue(emulator.matches("[0-9A-F]{32}"));
        assertEquals(emulator, AdUtils.getDeviceId(app));
    }

    /**
     * An empty Logger. The expected DebugDump text below shows its output starts with this class's
     * simple name.
     */
    static final class Name implements Logger {
    }

    @Test
    public void utilities() throws Exception {
        IllegalStateException failure = new IllegalStateException("task failed");
        // A task that throws gives a future whose get returns null, and the exception is logged
        // instead of rethrown.
        Future<Object> failed = AdExecutor.submit(() -> {
            throw failure;
        });
        assertNull(failed.get(5, TimeUnit.SECONDS));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.throwable == failure));
        // Workers are named "AdWorker #n" and run at priority 10, Android's background thread
        // priority.
        Future<String> worker = AdExecutor.submit(() -> Thread.currentThread().getName() + "/" + Process.getThreadPriority(Process.myTid()));
        assertTrue(worker.get(5, TimeUnit.SECONDS).matches("AdWorker #\\d+/10"));

        CountDownLatch ran = new CountDownLatch(1);
        // execute runs doInBackground on an AdWorker thread and records it in runningThread.
        BackgroundTask task = new BackgroundTask() {
            @Override
            public void doInBackground() {
                ran.countDown();
            }

            @Override
            public void onComplete() {
            }
        };
        task.execute();
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertTrue(task.runningThread.getName().startsWith("AdWorker #"));

        PositionState state = new PositionState("slot");
        // After updatePosition, the registry holds this same object under "slot", and saveState
        // writes 3 and 4 under the keys checked below.
        state.updatePosition(3, 4);
        assertSame(state, AdUtils.getRegistry().positionStates.get("slot"));
        Bundle saved = state.saveState();
        assertEquals(3, saved.getInt("pmnli"));
        assertEquals(4, saved.getInt("pmnll"));

        assertEquals("Name{a=1, b=2}", new DebugDump(new Name(), (byte) 0).addEntry("a", 1).addEntry("b", 2).toString());
        // Keys with the same time are equal even when their strings differ.
        assertEquals(new TimeKey(5L, "a"), new TimeKey(5L, "b"));
    }
}
