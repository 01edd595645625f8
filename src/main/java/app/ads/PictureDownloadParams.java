/*
 * Bundles a picture-download command's AdWebView, params and overlay activity; the constructor
 * requires bridge.dispatcher to be non-null.
 */
package app.ads;

import android.app.Activity;

import java.util.HashMap;

@RuntimeMarker
public final class PictureDownloadParams {
   final AdWebView bridge;
   final HashMap params;
   final Activity activity;

   public PictureDownloadParams(AdWebView bridge, HashMap params) {
      this.bridge = bridge;
      this.params = params;
      this.activity = bridge.dispatcher.activity;
   }
}
