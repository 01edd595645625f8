/*
 * Opens the URL in parameter "u" by handing a UrlTask to AdExecutor; without "u" it does nothing.
 */
package app.ads;

import java.util.HashMap;

final class LaunchUrlHandler implements CommandHandler {
   @Override
   public final void handle(AdWebView adConfig, HashMap params) {
      String urlString = (String)params.get("u");
      if(urlString != null) {
         AdExecutor.execute(new UrlTask(adConfig.getContext(), adConfig, urlString).runnable);
      }
   }
}
