/*
 * The player is held weakly, so a pending post does not keep it alive. Each run dispatches a
 * timeupdate event when the position has changed. It then reposts pollingState.poller, and polling
 * ends once the shared state is stopped or the player is gone.
 */
package app.ads;

import java.lang.ref.WeakReference;

/**
 * Reports playback position changes every 250 ms until polling is stopped.
 */
final class TimeUpdatePoller implements Runnable {
  private final WeakReference<VideoPlayerView> playerRef;
  /**
   * Shared with the player; its stopped flag and poller runnable control the loop.
   */
  private VideoPlayerView.PollingState pollingState;

  TimeUpdatePoller(VideoPlayerView.PollingState pollingState, VideoPlayerView player) {
    this.pollingState = pollingState;
    this.playerRef = new WeakReference<>(player);
  }

  @Override
  public final void run() {
    VideoPlayerView player = playerRef.get();
    if (!pollingState.stopped && player != null) {
      long position = player.videoView.getCurrentPosition();
      if (player.lastPosition != position) {
        // Milliseconds become seconds; position 1500 is sent as "1.5".
        VideoPlayerView.dispatchEvent(player.eventTarget, "timeupdate", "time", String.valueOf(position / 1000.0f));
        player.lastPosition = position;
      }

      VideoPlayerView.PollingState pollingState = this.pollingState;
      // The next run is whatever pollingState.poller holds, not necessarily this instance.
      AdUtils.mainHandler.postDelayed(pollingState.poller, 250L);
    }
  }
}
