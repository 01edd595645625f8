/*
 * Holds placement settings for an overlay requested by the ad page: a size starting at -1,
 * offsets, whether it may go offscreen, and a named position, together with the AdWebView, the
 * params and the overlay's activity.
 */
package app.ads;

import android.app.Activity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@RuntimeMarker
public final class OverlayPlacement {
   /**
    * Position names the placement accepts; the default "top-right" is one of them.
    */
   static final HashSet VALID_POSITIONS = new HashSet(Arrays.asList(new String[]{"top-left", "top-right", "top-center", "center", "bottom-left", "bottom-right", "bottom-center"}));
   int width = -1;
   int height = -1;
   int offsetX = 0;
   int offsetY = 0;
   boolean allowOffscreen = true;
   String position = "top-right";
   final AdWebView bridge;
   final HashMap params;
   final Activity activity;

   public OverlayPlacement(AdWebView bridge, HashMap params) {
      this.bridge = bridge;
      this.params = params;
      this.activity = bridge.dispatcher.activity;
   }

   /**
    * True when the value is at least 50 and strictly below limit; with limit 320, 50 and 319 pass
    * while 49 and 320 fail.
    */
   static boolean isValidDimension(int width, int limit) {
      boolean result = false;
      if(width >= 50 && width < limit) {
         result = true;
      }

      return result;
   }

   /**
    * Applies the same test as isValidDimension.
    */
   static boolean isValidDimension2(int width, int limit) {
      boolean result = false;
      if(width >= 50 && width < limit) {
         result = true;
      }

      return result;
   }
}
