package app.ads;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * The page's requests that need the overlay's activity, chosen by the param "a":
 * "storePicture" (param "iurl"), "createCalendarEvent" (summary, description, location, start, end)
 * and "resize" (width, height, offsetX, offsetY, customClosePosition). Without an
 * overlay showing the view there is no activity, and nothing is done.
 */
@RuntimeMarker
public final class MraidHandler implements CommandHandler {
    @Override
    public final void handle(AdWebView adConfig, HashMap params) {
        if (adConfig.getDispatcher() == null) {
            return;
        }
        String action = (String) params.get("a");
        if ("storePicture".equals(action)) {
            storePicture(new PictureDownloadParams(adConfig, params));
        } else if ("createCalendarEvent".equals(action)) {
            createCalendarEvent(new CalendarEventData(adConfig, params));
        } else if ("resize".equals(action)) {
            resize(new OverlayPlacement(adConfig, params));
        }
    }

    /** Asks before the picture at "iurl" is downloaded into Pictures under its last path segment. */
    private static void storePicture(PictureDownloadParams download) {
        String url = (String) download.params.get("iurl");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new AlertDialog.Builder(download.activity)
                .setTitle("Save picture")
                .setMessage("Store this picture in your gallery?")
                .setPositiveButton("Save", new PictureDownloadListener(download, url, Uri.parse(url).getLastPathSegment()))
                .setNegativeButton("Cancel", new StorePictureCancelListener(download))
                .create().show();
    }

    /** Asks before the calendar's insert activity is opened with the event's fields. */
    private static void createCalendarEvent(CalendarEventData event) {
        new AlertDialog.Builder(event.activity)
                .setTitle("Add event")
                .setMessage("Add this event to your calendar?")
                .setPositiveButton("Add", (dialog, which) -> {
                    Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                            .putExtra(CalendarContract.Events.TITLE, event.summary)
                            .putExtra(CalendarContract.Events.DESCRIPTION, event.description)
                            .putExtra(CalendarContract.Events.EVENT_LOCATION, event.location);
                    if (event.startTime > -1) {
                        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.startTime);
                    }
                    if (event.endTime > -1) {
                        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.endTime);
                    }
                    event.activity.startActivity(intent);
                })
                .setNegativeButton("Cancel", new CalendarCancelListener(event))
                .create().show();
    }

    /**
     * Reads the placement (sizes and offsets in dp), checks it against the activity's screen and
     * applies it to the view's layout. An invalid placement is refused and changes nothing.
     */
    private static void resize(OverlayPlacement placement) {
        try {
            placement.width = Integer.parseInt((String) placement.params.get("width"));
            placement.height = Integer.parseInt((String) placement.params.get("height"));
            if (placement.params.get("offsetX") != null) {
                placement.offsetX = Integer.parseInt((String) placement.params.get("offsetX"));
            }
            if (placement.params.get("offsetY") != null) {
                placement.offsetY = Integer.parseInt((String) placement.params.get("offsetY"));
            }
        } catch (NumberFormatException e) {
            return;
        }
        if (placement.params.get("customClosePosition") != null) {
            placement.position = (String) placement.params.get("customClosePosition");
        }
        DisplayMetrics metrics = placement.activity.getResources().getDisplayMetrics();
        int screenWidth = (int) (metrics.widthPixels / metrics.density);
        int screenHeight = (int) (metrics.heightPixels / metrics.density);
        if (!OverlayPlacement.isValidDimension(placement.width, screenWidth)
                || !OverlayPlacement.isValidDimension2(placement.height, screenHeight)
                || !OverlayPlacement.VALID_POSITIONS.contains(placement.position)) {
            return;
        }
        AdWebView view = placement.bridge;
        ViewGroup.LayoutParams layout = view.getLayoutParams();
        int widthPx = AdUtils.dpToPxWithMetrics(metrics, placement.width);
        int heightPx = AdUtils.dpToPxWithMetrics(metrics, placement.height);
        if (layout == null) {
            layout = new ViewGroup.LayoutParams(widthPx, heightPx);
        } else {
            layout.width = widthPx;
            layout.height = heightPx;
        }
        view.setLayoutParams(layout);
        view.setTranslationX(AdUtils.dpToPxWithMetrics(metrics, placement.offsetX));
        view.setTranslationY(AdUtils.dpToPxWithMetrics(metrics, placement.offsetY));
    }
}
