/*
 * Forwards a touch from the ad page, given as integer strings tx, ty and td, to the overlay's
 * gesture recorder.
 */
package app.ads;

import java.util.HashMap;

final class TouchDispatchHandler implements CommandHandler {
   @Override
   public final void handle(AdWebView adConfig, HashMap params) {
      String xString = (String)params.get("tx");
      String yString = (String)params.get("ty");
      String tdString = (String)params.get("td");

      try {
         // A missing or non-numeric value throws NumberFormatException (parseInt of null does
         // too), and the whole touch is dropped silently.
         int x = Integer.parseInt(xString);
         int y = Integer.parseInt(yString);
         int td = Integer.parseInt(tdString);
         OverlayController overlay = adConfig.overlay;
         if(overlay != null) {
            overlay.touch().recordGesture(x, y, td);
         }
      } catch (NumberFormatException e) {
         ;
      }
   }
}
