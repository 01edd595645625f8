package app.ads;

/**
 * The parcel codec under the name SettingsCreator, VersionedFlagsCreator and ActivityResultCreator
 * use: every static call resolves to ParcelUtil's.
 */
public final class Helper extends ParcelUtil {

    /**
     * 0 for an intent that goes to whichever app resolves it (no explicit component), so that an
     * overlay launching it is finished; 1 for an explicit one.
     */
    public static int intentKind(android.content.Intent intent) {
        return intent.getComponent() == null ? 0 : 1;
    }
}
