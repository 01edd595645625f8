/*
 * Dialog click listener that queues a picture download with the system DownloadManager, saving the
 * URL into the shared Pictures directory under the given file name. The name must first resolve to
 * a path inside that directory, so a null name or one like "../x.png" queues nothing.
 */
package app.ads;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

final class PictureDownloadListener implements DialogInterface.OnClickListener {
   private PictureDownloadParams params;
   private String url;
   private String filename;

   PictureDownloadListener(PictureDownloadParams downloadParams, String url, String fileName) {
      this.params = downloadParams;
      this.url = url;
      this.filename = fileName;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      DownloadManager downloadManager = (DownloadManager)this.params.activity.getSystemService(Context.DOWNLOAD_SERVICE);
      if(!isInsidePictures(this.filename)) {
         return;
      }

      try {
         DownloadManager.Request request = new DownloadManager.Request(Uri.parse(this.url));
         request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, this.filename);
         // From API 11 the finished file is offered to the media scanner and a completion
         // notification is shown; older versions show only a running notification.
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
         } else {
            request.setShowRunningNotification(true);
         }

         downloadManager.enqueue(request);
      } catch (IllegalStateException e) {
         return;
      }

   }

   /**
    * Canonicalizing both paths resolves ".." and symlinks. Requiring the base path plus a
    * separator as prefix rejects the directory itself and siblings such as Pictures2: "a/b.jpg"
    * passes, "../b.jpg" fails.
    */
   private static boolean isInsidePictures(String name) {
      if(name == null) {
         return false;
      }

      try {
         File base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getCanonicalFile();
         File target = new File(base, name).getCanonicalFile();
         return target.getPath().startsWith(base.getPath() + File.separator);
      } catch (IOException e) {
         return false;
      }
   }
}
