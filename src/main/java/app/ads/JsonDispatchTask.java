/*
 * Runnable that passes a JSON object to VisibilityTracker.publishJson, so the call can be posted
 * to another thread.
 */
package app.ads;

import org.json.JSONObject;

final class JsonDispatchTask implements Runnable {
    private VisibilityTracker tracker;
    private JSONObject json;

    JsonDispatchTask(VisibilityTracker tracker, JSONObject json) {
        this.tracker = tracker;
        this.json = json;
    }

    @Override
    public final void run() {
        this.tracker.publishJson(this.json);
    }
}
