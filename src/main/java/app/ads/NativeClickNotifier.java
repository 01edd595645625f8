package app.ads;

import org.json.JSONException;
import org.json.JSONObject;

@RuntimeMarker
public final class NativeClickNotifier {
   LocalAdManager host;
   private JsBridge jsBridge;
   private JSONObject adData;

   public NativeClickNotifier(LocalAdManager host, JsBridge jsBridge, JSONObject adData) {
      this.host = host;
      this.jsBridge = jsBridge;
      this.adData = adData;
   }

   /**
    * Sends {"ad": adData, "click": {"asset": asset, "template": template}} to the page's click
    * handler. A JSON error drops the click silently.
    */
   public final void sendClick(String template, int asset) {
      try {
         JSONObject clickData = new JSONObject();
         clickData.put("asset", asset);
         clickData.put("template", template);
         JSONObject clickJson = new JSONObject();
         clickJson.put("ad", this.adData);
         clickJson.put("click", clickData);
         this.jsBridge.invokeJs("google.afma.nativeAds.handleClick", clickJson);
      } catch (JSONException e) {
         return;
      }
   }

   /**
    * A native ad as a LoadedAd carries it: once setPresenter has handed it the notifier of its
    * host and page, impressions go to the host and clicks on an asset to the page.
    */
   public interface ClickListener {
      void setPresenter(NativeClickNotifier notifier);

      void recordImpression();

      void reportEvent(int asset);
   }
}
