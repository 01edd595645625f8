/*
 * Handles the log command by formatting the "string" parameter into a message; a missing parameter
 * is appended as "null".
 */
package app.ads;

import java.util.HashMap;

final class LogHandler implements CommandHandler {
   @Override
   public final void handle(AdWebView adConfig, HashMap params) {
      // The message is built but never logged.
      StringBuilder msgBuilder = new StringBuilder();
      msgBuilder.append("Received log message: ");
      msgBuilder.append((String)params.get("string"));
   }
}
