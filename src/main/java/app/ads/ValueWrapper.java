package app.ads;

/**
 * Holds one value of a native ad (an image) as its getters hand it out; each getter call makes a
 * new wrapper.
 */
@RuntimeMarker
public final class ValueWrapper<T> {
    public final T value;

    public ValueWrapper(T value) {
        this.value = value;
    }
}
