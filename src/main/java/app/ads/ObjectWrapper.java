package app.ads;

/**
 * Carries an object of this process as an IObjectWrapper binder, and gives it back from one.
 */
public class ObjectWrapper<T> extends IObjectWrapper.Stub {
    private final T object;

    public ObjectWrapper(T object) {
        this.object = object;
    }

    public static <T> ObjectWrapper<T> wrap(T object) {
        return new ObjectWrapper<>(object);
    }

    /** The wrapped object; null gives null. Only wrappers made in this process can be unwrapped. */
    public static Object unwrap(IObjectWrapper wrapper) {
        if (wrapper == null) {
            return null;
        }
        if (wrapper instanceof ObjectWrapper) {
            return ((ObjectWrapper<?>) wrapper).object;
        }
        throw new IllegalArgumentException("Not a wrapper of this process: " + wrapper);
    }
}
