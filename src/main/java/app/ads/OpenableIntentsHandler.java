/*
 * Answers the ad page's openableIntents query. It parses the "data" JSON and builds an Intent from
 * each entry's URL, action, MIME type, package and component. It then asks the PackageManager
 * whether a default activity resolves that Intent, and sends back an object mapping each entry's
 * id to that boolean.
 */
package app.ads;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class OpenableIntentsHandler implements CommandHandler {
   @Override
   public final void handle(AdWebView adConfig, HashMap params) {
      PackageManager packageManager = adConfig.getContext().getPackageManager();
      JSONObject jsonData = null;
      String intentsJson = (String)params.get("data");

      JSONArray intentsArray;
      try {
         // Malformed data, or data without an "intents" array, still gets a reply: an empty
         // object.
         jsonData = new JSONObject(intentsJson);
         intentsArray = jsonData.getJSONArray("intents");
      } catch (JSONException e) {
         adConfig.sendJs("openableIntents", new JSONObject());
         return;
      }

      JSONObject payload = new JSONObject();

      for(int i = 0; i < intentsArray.length(); ++i) {
         JSONObject intentJson;
         try {
            // Array elements that are not objects are skipped and get no key in the reply.
            intentJson = intentsArray.getJSONObject(i);
         } catch (JSONException e) {
            continue;
         }

         // optString returns "" for absent keys, and the empty checks below then leave that part
         // of the intent unset.
         String id = intentJson.optString("id");
         String url = intentJson.optString("u");
         String action = intentJson.optString("i");
         String type = intentJson.optString("m");
         String packageName = intentJson.optString("p");
         String componentName = intentJson.optString("c");
         // Flags and extras are read but not applied.
         intentJson.optString("f");
         intentJson.optString("e");
         Intent intent = new Intent();
         if(!TextUtils.isEmpty(url)) {
            intent.setData(Uri.parse(url));
         }

         if(!TextUtils.isEmpty(action)) {
            intent.setAction(action);
         }

         if(!TextUtils.isEmpty(type)) {
            intent.setType(type);
         }

         if(!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
         }

         if(!TextUtils.isEmpty(componentName)) {
            // The component is "package/class": "pkg/pkg.Main" gives package pkg and class
            // pkg.Main, while a value without a slash is ignored.
            String[] componentParts = componentName.split("/", 2);
            if(componentParts.length == 2) {
               intent.setComponent(new ComponentName(componentParts[0], componentParts[1]));
            }
         }

         boolean providerFound;
         if(packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            providerFound = true;
         } else {
            providerFound = false;
         }

         try {
            // Entries that share an id overwrite one another, so the last one wins.
            payload.put(id, providerFound);
         } catch (JSONException e) {
            ;
         }
      }

      adConfig.sendJs("openableIntents", payload);
   }
}
