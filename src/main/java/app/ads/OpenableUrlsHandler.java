/*
 * Answers the openableURLs query. It splits the comma-separated "urls" parameter and, for each
 * entry, asks the PackageManager whether a default activity handles that URL with the given
 * action, then sends the map of entry to boolean as JSON. An empty or absent parameter gets no
 * reply.
 */
package app.ads;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class OpenableUrlsHandler implements CommandHandler {
   @Override
   public final void handle(AdWebView adConfig, HashMap params) {
      String paramUrls = (String)params.get("urls");
      if(!TextUtils.isEmpty(paramUrls)) {
         String[] urls = paramUrls.split(",");
         HashMap urlToOpenableMap = new HashMap();
         PackageManager packageManager = adConfig.getContext().getPackageManager();
         String[] arr = urls;
         int len = urls.length;

         for(int index = 0; index < len; ++index) {
            String entry = arr[index];
            // Each entry is "url" or "url;action".
            String[] parts = entry.split(";", 2);
            String urlData = parts[0].trim();
            String type = Intent.ACTION_VIEW;
            if(parts.length > 1) {
               // For example, "tel:123;android.intent.action.DIAL" tests the DIAL action; an entry
               // without ";" is tested with ACTION_VIEW.
               type = parts[1].trim();
            }

            Uri uri = Uri.parse(urlData);
            boolean openable;
            if(packageManager.resolveActivity(new Intent(type, uri), PackageManager.MATCH_DEFAULT_ONLY) != null) {
               openable = true;
            } else {
               openable = false;
            }

            // Keyed by the raw entry, whitespace and action suffix included; repeated entries
            // collapse into one key.
            urlToOpenableMap.put(entry, Boolean.valueOf(openable));
         }

         JSONObject json;
         try {
            json = AdUtils.mapToJson(urlToOpenableMap);
         } catch (JSONException e) {
            // If the JSON conversion fails, no reply is sent at all.
            return;
         }

         adConfig.sendJs("openableURLs", json);
      }
   }
}
