package app.ads;

import android.content.DialogInterface;

import org.json.JSONObject;

final class StorePictureCancelListener implements DialogInterface.OnClickListener {
    private PictureDownloadParams controller;

    StorePictureCancelListener(PictureDownloadParams params) { this.controller = params; }

    @Override
    public final void onClick(DialogInterface di, int i) {
        // Any button on the dialog reports the cancel event, with an empty JSON payload.
        controller.bridge.sendJs("onStorePictureCanceled", new JSONObject());
    }
}
