/*
 * Command handler that finishes the overlay's activity, and does nothing when the AdWebView has no
 * dispatcher.
 */
package app.ads;

import java.util.HashMap;

final class CloseHandler implements CommandHandler {
   @Override
   public final void handle(AdWebView adConfig, HashMap params) {
      AdOverlayView dispatcher = adConfig.getDispatcher();
      if(dispatcher != null) {
         dispatcher.activity.finish();
      }
   }
}
