/*
 * Turns an image stream into a BitmapDrawable for DrawableDecoders by reading the whole stream
 * into memory and decoding it with BitmapFactory. Every failure, and any request for a
 * placeholder, returns null. When notifyOnFailure is set, a failure also marks the shared AdLoader
 * as failed with error code 2 while holding its lock.
 */
package app.ads;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class BitmapDecoder implements DrawableDecoders.Decoder<Drawable> {
    private AdLoader loader;
    private boolean notifyOnFailure;

    BitmapDecoder(AdLoader loader, boolean notifyOnFailure) {
        this.loader = loader;
        this.notifyOnFailure = notifyOnFailure;
    }

    private BitmapDrawable decodeBitmap(InputStream inputStream) {
        byte[] decoded = null;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // An IOException is swallowed and leaves decoded null, so a partial read is handled
            // the same as a failed one.
            ParcelUtil.copy(inputStream, buffer);
            decoded = buffer.toByteArray();
        } catch (IOException e) { }
        if (decoded == null) {
            AdLoader loader = this.loader;
            if (notifyOnFailure) {
                synchronized (loader.lock) {
                    loader.failed = true;
                    loader.errorCode = 2;
                }
            }
            return null;
        }
        // decodeByteArray returns null for bytes it cannot decode, and that case reaches the same
        // failure path.
        Bitmap bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
        if (bitmap == null) {
            AdLoader loader2 = this.loader;
            if (notifyOnFailure) {
                synchronized (loader2.lock) {
                    loader2.failed = true;
                    loader2.errorCode = 2;
                }
            }
            return null;
        }
        // The drawable is built against system Resources rather than an app Context.
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    /**
     * No placeholder image exists, so asking for one counts as a failure just like a decode error.
     */
    private Drawable getFallbackDrawable() {
        AdLoader loader = this.loader;
        if (notifyOnFailure) {
            synchronized (loader.lock) {
                loader.failed = true;
                loader.errorCode = 2;
            }
        }
        return null;
    }

    @Override
    public final BitmapDrawable decode(InputStream inputStream) {
        return decodeBitmap(inputStream);
    }

    @Override
    public final Drawable getPlaceholder() {
        return getFallbackDrawable();
    }
}
