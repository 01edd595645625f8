/*
 * Runnable that ContentFetchThread posts to the root view. It scans the view tree on the UI thread
 * into a new PageContent and, if it found usable content, appends the page to the shared
 * ContentQueue.
 */
package app.ads;

import android.view.View;

final class ScanTask implements Runnable {
    private ContentFetchThread thread;
    private View view;

    ScanTask(ContentFetchThread thread, View view) {
        this.thread = thread;
        this.view = view;
    }

    @Override
    public final void run() {
        ContentFetchThread thread = this.thread;
        View view = this.view;
        try {
            PageContent page = new PageContent(thread.textWeight, thread.viewWeight, thread.minTextLength, thread.maxLength);
            ContentFetchThread.ScanResult result = thread.scanView(view, page);
            page.updateScore();
            // Nothing readable was found in either form.
            if (result.textCount == 0 && result.webCount == 0) {
                return;
            }
            // The empty-text and duplicate checks apply only when no web view is pending, since
            // web view text arrives later.
            if (result.webCount == 0 && page.totalLength == 0) {
                return;
            }
            if (result.webCount == 0 && thread.queue.contains(page)) {
                return;
            }
            ContentQueue queue = thread.queue;
            synchronized (queue.lock) {
                // At 10 entries the oldest is removed first, so the queue never holds more than
                // 10.
                if (queue.queue.size() >= 10) {
                    "Queue is full, current size = ".length();
                    queue.queue.size();
                    queue.queue.remove(0);
                }
                // The fetch id is assigned under the queue lock; for example, the fifth page added
                // gets id 4.
                page.fetchId = queue.nextFetchId++;
                queue.queue.add(page);
            }
        } catch (Exception e) {
            // Errors go to the thread's reporter and are not passed on to the UI thread.
            thread.errorReporter.report(e);
        }
    }
}
