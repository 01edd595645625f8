/*
 * Command handler that accepts any command and does nothing.
 */
package app.ads;

import java.util.HashMap;

final class NoOpHandler implements CommandHandler {
   @Override
   public final void handle(AdWebView adConfig, HashMap params) {
   }
}
