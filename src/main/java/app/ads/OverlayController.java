package app.ads;

/**
 * Lets the overlay pause and resume video playback.
 */
public interface OverlayController {
  void pauseVideo();

  void resumeVideo();
}
