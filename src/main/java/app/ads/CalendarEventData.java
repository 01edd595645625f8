/*
 * Holds the fields of a calendar event requested by the ad page, read once in the constructor from
 * the command's params map, along with the AdWebView and the activity of its overlay.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;

@RuntimeMarker
public final class CalendarEventData {
   final AdWebView bridge;
   final Activity activity;
   String description;
   String summary;
   long startTime;
   long endTime;
   String location;
   private final HashMap params;

   public CalendarEventData(AdWebView adConfig, HashMap params) {
      this.bridge = adConfig;
      this.params = params;
      // Requires bridge.dispatcher to be non-null, otherwise the constructor throws
      // NullPointerException.
      this.activity = this.bridge.dispatcher.activity;
      this.description = this.getStringOrEmpty("description");
      this.summary = this.getStringOrEmpty("summary");
      // Start and end go through AdUtils.parseTime, which decides how absent keys are handled.
      this.startTime = AdUtils.parseTime((String)this.params.get("start"));
      this.endTime = AdUtils.parseTime((String)this.params.get("end"));
      this.location = this.getStringOrEmpty("location");
   }

   private String getStringOrEmpty(String key) {
      // Absent, null or empty values all come back as "", so the text fields are never null; a
      // non-String value throws ClassCastException.
      return TextUtils.isEmpty((CharSequence)this.params.get(key))?"":(String)this.params.get(key);
   }
}
