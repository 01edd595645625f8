package app.ads;

import android.webkit.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes a web view's script result, {"text": innerText}, for its JsTextFetchTask: adds the text
 * to the page (which updates the score), counts the view as done, and once the page is
 * complete drops a queued duplicate of it.
 */
final class JsTextCallback implements ValueCallback<String> {
    private final JsTextFetchTask task;

    JsTextCallback(JsTextFetchTask task) {
        this.task = task;
    }

    @Override
    public final void onReceiveValue(String value) {
        PageContent content = this.task.content;
        try {
            if (value != null) {
                content.addText(new JSONObject(value).optString("text"));
            }
        } catch (JSONException e) {
            this.task.thread.errorReporter.report(e);
        }
        synchronized (content.lock) {
            content.pendingViews--;
        }
        if (content.isComplete()) {
            this.task.thread.queue.removeDuplicate(content);
        }
    }
}
