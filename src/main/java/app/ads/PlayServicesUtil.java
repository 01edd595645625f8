package app.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Tells whether the Play services package can serve this app: 0 when it is installed and
 * enabled, 1 when it is missing, 3 when it is disabled.
 */
public final class PlayServicesUtil {
    private PlayServicesUtil() {
    }

    public static int checkAvailability(Context context) {
        ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(DynamicLoader.SERVICES_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
        return info.enabled ? 0 : 3;
    }
}
