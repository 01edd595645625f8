package app.ads;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.HashMap;

import org.json.JSONException;

/**
 * The overlay's video player. While it plays, a TimeUpdatePoller reports the position to the page
 * (eventTarget) as "timeupdate" events every 250 ms whenever it has changed; stop ends the polling.
 */
@RuntimeMarker
public final class VideoPlayerView extends FrameLayout {
    final VideoView videoView;
    final AdWebView eventTarget;
    /** The last position reported, in milliseconds. */
    long lastPosition;
    private PollingState pollingState;

    /** One run of polling; a new one starts with every play, so an old poller cannot resume. */
    static final class PollingState {
        volatile boolean stopped;
        TimeUpdatePoller poller;
    }

    public VideoPlayerView(Context context, AdWebView eventTarget) {
        super(context);
        this.eventTarget = eventTarget;
        this.videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Starts playing the video at this URI, and the position polling. */
    public void play(Uri video) {
        videoView.setVideoURI(video);
        videoView.start();
        stopPolling();
        pollingState = new PollingState();
        pollingState.poller = new TimeUpdatePoller(pollingState, this);
        AdUtils.mainHandler.post(pollingState.poller);
    }

    /** Stops playback and ends the polling. */
    public void stop() {
        videoView.stopPlayback();
        stopPolling();
    }

    private void stopPolling() {
        if (pollingState != null) {
            pollingState.stopped = true;
            AdUtils.mainHandler.removeCallbacks(pollingState.poller);
            pollingState = null;
        }
    }

    /**
     * Sends the page the video event {@code event} with one value: it calls the page's
     * onVideoEvent with {"event": event, key: value}.
     */
    static void dispatchEvent(AdWebView target, String event, String key, String value) {
        HashMap<String, String> map = new HashMap<>(2);
        map.put("event", event);
        map.put(key, value);
        try {
            target.sendJs("onVideoEvent", AdUtils.mapToJson(map));
        } catch (JSONException e) {
            // Nothing is sent for a map that does not convert.
        }
    }
}
