/*
 * Handles one ad-page command, given its AdWebView and parameter map.
 */
package app.ads;

import java.util.HashMap;

public abstract interface CommandHandler {
   public abstract void handle(AdWebView adConfig, HashMap params);
}
