package app.ads;

import java.util.HashMap;

@RuntimeMarker
public final class InfoEventHandler implements CommandHandler {
   private final InfoEventSink listener;

   public InfoEventHandler(InfoEventSink infoEventSink) {
      this.listener = infoEventSink;
   }

   @Override
   public final void handle(AdConfig adConfig, HashMap params) {
      String name = (String)params.get("name");
      // Events without a name are dropped. Info may be null.
      if(name != null) {
         this.listener.onEvent(name, (String)params.get("info"));
      }
   }
}
