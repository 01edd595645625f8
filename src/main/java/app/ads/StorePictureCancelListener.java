/*
 * Handles a dialog button press by sending onStorePictureCanceled with an empty JSON object
 * through the bridge held in the download parameters.
 */
package app.ads;

import android.content.DialogInterface;

import org.json.JSONObject;

final class StorePictureCancelListener implements DialogInterface.OnClickListener {
    private PictureDownloadParams params;

    StorePictureCancelListener(PictureDownloadParams params) { this.params = params; }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        params.bridge.sendJs("onStorePictureCanceled", new JSONObject());
    }
}
