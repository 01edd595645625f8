package app.ads;

/**
 * ObjectWrapper under the name a native ad's image getters use: each getter call wraps the image
 * in a new one, which ObjectWrapper.unwrap gives back.
 */
@RuntimeMarker
public final class ValueWrapper<T> extends ObjectWrapper<T> {
    public ValueWrapper(T value) {
        super(value);
    }
}
