package app.ads;

import android.content.Context;
import android.net.Uri;

/**
 * Lets the overlay pause and resume video playback.
 */
public interface OverlayController {
  void pauseVideo();

  void resumeVideo();

  /** Whether a clicked URL is to be rewritten by intercept. */
  boolean shouldIntercept(Uri uri) throws AppException;

  Uri intercept(Uri uri, Context context) throws AppException;

  /** The touch signals that the page's touches are passed to. */
  SignalProvider touch();
}
