/*
 * Dialog click listener that tells the ad page the calendar event was canceled, sending
 * onCalendarEventCanceled with an empty JSON object.
 */
package app.ads;

import android.content.DialogInterface;

import org.json.JSONObject;

final class CalendarCancelListener implements DialogInterface.OnClickListener {
   private CalendarEventData event;

   CalendarCancelListener(CalendarEventData eventData) {
      this.event = eventData;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.event.bridge.sendJs("onCalendarEventCanceled", new JSONObject());
   }
}
