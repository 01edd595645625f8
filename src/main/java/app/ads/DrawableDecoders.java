/*
 * Declares Decoder, which turns an input stream into a value of T and supplies a placeholder
 * value.
 */
package app.ads;

import java.io.InputStream;

@RuntimeMarker
public final class DrawableDecoders {
    static {
        new NullDrawableDecoder();
    }

    public interface Decoder<T> {
        T decode(InputStream stream);

        T getPlaceholder();
    }
}
