/*
 * Opens the URL in "u" through a UrlTask on AdExecutor, first letting the AdWebView's
 * OverlayController rewrite it when one exists and chooses to intercept.
 */
package app.ads;

import android.net.Uri;

import java.util.HashMap;

final class ResolveUrlHandler implements CommandHandler {
   @Override
   public final void handle(AdWebView adConfig, HashMap params) {
      String urlString = (String)params.get("u");
      if(urlString != null) {
         Uri uri = Uri.parse(urlString);
         OverlayController overlay = adConfig.overlay;

         try {
            if(overlay != null && overlay.shouldIntercept(uri)) {
               uri = overlay.intercept(uri, adConfig.getContext());
            }
         } catch (AppException e) {
            ;
         }

         AdExecutor.execute(new UrlTask(adConfig.getContext(), adConfig, uri.toString()).runnable);
      }
   }
}
