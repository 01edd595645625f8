package app.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Loads a creator class from the Play services package's code and turns the binder it gives into
 * the subclass's interface. The creator is made once and then kept.
 */
public abstract class DynamicLoader {
    static final String SERVICES_PACKAGE = "com.google.android.gms";

    private final String className;
    private Object creator;

    protected DynamicLoader(String className) {
        this.className = className;
    }

    /**
     * Throws CreatorException when the package's context, the class or an instance of it can't be
     * had, or when the instance is no binder.
     */
    protected final Object getRemoteCreator(Context context) throws CreatorException {
        synchronized (this) {
            if (creator == null) {
                Context remoteContext;
                try {
                    remoteContext = context.createPackageContext(SERVICES_PACKAGE,
                            Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                } catch (PackageManager.NameNotFoundException e) {
                    throw new CreatorException("Could not get remote context.", e);
                }
                ClassLoader loader = remoteContext.getClassLoader();
                try {
                    Object instance = loader.loadClass(className).getDeclaredConstructor().newInstance();
                    if (!(instance instanceof IBinder)) {
                        throw new CreatorException("The creator is not a binder: " + className, null);
                    }
                    creator = createInterface((IBinder) instance);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    throw new CreatorException("Could not instantiate creator.", e);
                }
            }
            return creator;
        }
    }

    protected abstract IInterface createInterface(IBinder binder);

    /** The creator could not be obtained. */
    public static final class CreatorException extends Exception {
        public CreatorException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
