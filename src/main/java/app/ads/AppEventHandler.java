/*
 * Turns an app-event command from the page into a call on the AppEventSink given at construction,
 * passing the command's name and info values.
 */
package app.ads;

import java.util.HashMap;

@RuntimeMarker
public final class AppEventHandler implements CommandHandler {
   private final AppEventSink listener;

   public AppEventHandler(AppEventSink appEventSink) {
      this.listener = appEventSink;
   }

   @Override
   public final void handle(AdWebView adConfig, HashMap params) {
      String name = (String)params.get("name");
      // Events without a name are dropped. Info may be null.
      if(name != null) {
         this.listener.onEvent(name, (String)params.get("info"));
      }
   }
}
