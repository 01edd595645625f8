/*
 * Applies the custom_close flag: with an overlay present it hides or shows the close button at
 * once, otherwise it stores the flag on the AdWebView.
 */
package app.ads;

import android.view.View;

import java.util.HashMap;

final class CustomCloseHandler implements CommandHandler {
   @Override
   public final void handle(AdWebView adConfig, HashMap params) {
      // Only the exact string "1" enables custom close; any other value, or none, shows the
      // button.
      boolean useCustomClose = "1".equals(params.get("custom_close"));
      synchronized(adConfig.lock) {
         if(adConfig.dispatcher != null) {
            AdOverlayView overlayHost = adConfig.dispatcher;
            if(overlayHost.closeButton != null) {
               overlayHost.closeButton.closeButton.setVisibility(useCustomClose?View.INVISIBLE:View.VISIBLE);
            }
         } else {
            adConfig.customClose = useCustomClose;
         }
      }
   }
}
