/*
 * A Decoder that produces nothing: decode neither reads nor closes the stream, and both methods
 * return null.
 */
package app.ads;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

final class NullDrawableDecoder implements DrawableDecoders.Decoder {
  @Override
  public final BitmapDrawable decode(InputStream stream) {
    return null;
  }
  
  @Override
  public final Drawable getPlaceholder() {
    return null;
  }
}
