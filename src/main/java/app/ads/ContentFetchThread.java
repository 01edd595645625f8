/*
 * Background thread that regularly samples the text shown by the current foreground activity into
 * PageContent records and queues them in ContentQueue. Each cycle, while the app is in front, the
 * keyguard is not restricting input and the screen is on, run posts a ScanTask to the content root
 * view, so scanView walks the view tree on the UI thread. Web views deliver their text later
 * through JsTextFetchTask. When the app is not in front, run sets paused and blocks on lock until
 * ActivityTracker.onActivityResumed clears the flag.
 */
package app.ads;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

@RuntimeMarker
public final class ContentFetchThread extends Thread {
    /**
     * Monitor shared with ActivityTracker: it guards running and paused, and it is the object
     * waited on while paused.
     */
    final Object lock;
    final ContentQueue queue;
    private final ActivityTracker activityTracker;
    /**
     * These four settings are read once from the bundle and copied into each PageContent that
     * ScanTask builds on the UI thread.
     */
    final int textWeight;
    final int minTextLength;
    final int viewWeight;
    final int maxLength;
    /**
     * Seconds slept between cycles; it is 10 when the bundle has no entry for the key.
     */
    private final int fetchIntervalSeconds;
    /**
     * Set by run when the app is not in front and cleared by ActivityTracker on resume; both
     * writes hold lock.
     */
    boolean paused;
    final ExceptionReporter errorReporter;
    /**
     * Lets ensureStarted call Thread.start only once, since a second start throws
     * IllegalThreadStateException.
     */
    private boolean running;
    private boolean ready;

    // evaluateJavascript is only available from API 19 (Android 4.4)
    private boolean scheduleJsText(WebView webView, PageContent pageContent) {
        if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            return false;
        }
        // Each scheduled web view raises pendingViews by one; its JsTextCallback lowers it again.
        synchronized (pageContent.lock) {
            pageContent.pendingViews++;
        }
        // The script runs on the web view's own thread; returning true makes scanView count this
        // as one web view.
        webView.post(new JsTextFetchTask(this, pageContent, webView));
        return true;
    }

    @RuntimeMarker
    final class ScanResult {
        final int textCount;
        final int webCount;
        private ContentFetchThread owner;

        ScanResult(int textCount, int webCount) {
            this.owner = ContentFetchThread.this;
            this.textCount = textCount;
            this.webCount = webCount;
        }
    }

    public ContentFetchThread(ActivityTracker activityTracker, ContentQueue queue, Bundle prefs, ExceptionReporter errorReporter) {
        this.running = false;
        this.paused = false;
        this.ready = false;
        this.activityTracker = activityTracker;
        this.queue = queue;
        this.errorReporter = errorReporter;
        this.lock = new Object();
        // Links this thread into the tracker so onActivityResumed can clear paused and notify
        // lock.
        activityTracker.thread = this;
        this.textWeight = prefs.getInt(ContentSettings.contentTextWeight.key);
        this.viewWeight = prefs.getInt(ContentSettings.contentViewWeight.key);
        this.minTextLength = prefs.getInt(ContentSettings.contentMinTextLength.key);
        this.maxLength = prefs.getInt(ContentSettings.contentMaxLength.key);
        this.fetchIntervalSeconds = prefs.getInt(ContentSettings.contentFetchInterval.key, 10);
        this.setName("ContentFetchTask");
    }

    /**
     * True only when this process is listed with foreground importance, the keyguard is not
     * restricting input and the screen is on. A missing context or service, a null process list or
     * any thrown error gives false.
     */
    private boolean isForeground() {
        try {
            if (this.activityTracker.context == null) {
                return false;
            }
            Context context = this.activityTracker.context;
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (activityManager == null || keyguardManager == null || powerManager == null) {
                return false;
            }
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            if (runningAppProcesses == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo runningProcess : runningAppProcesses) {
                // Only the entry for this process's pid decides the answer, and the loop returns
                // as soon as it finds it.
                if (android.os.Process.myPid() == runningProcess.pid) {
                    if (runningProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && !keyguardManager.inKeyguardRestrictedInputMode() && powerManager.isScreenOn()) {
                        return true;
                    }
                    return false;
                }
            }
            return false;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Walks the tree recursively. A plain TextView (not an EditText) adds its text and counts 1. A
     * WebView that is not an AdWebView has its text requested and counts 1 web view. A ViewGroup
     * sums the counts of its children. For example, a layout holding two TextViews and one WebView
     * returns textCount 2 and webCount 1, or webCount 0 below API 19.
     */
    final ScanResult scanView(View view, PageContent page) {
        if (view == null) {
            return new ScanResult(0, 0);
        }
        if (view instanceof TextView && !(view instanceof EditText)) {
            page.appendText(((TextView) view).getText().toString());
            return new ScanResult(1, 0);
        } else if (!(view instanceof WebView) || view instanceof AdWebView) {
            if (!(view instanceof ViewGroup)) {
                return new ScanResult(0, 0);
            }
            ViewGroup viewGroup = (ViewGroup) view;
            int textCount = 0;
            int webCount = 0;
            ScanResult childResult;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                childResult = scanView(viewGroup.getChildAt(i), page);
                textCount += childResult.textCount;
                webCount += childResult.webCount;
            }
            return new ScanResult(textCount, webCount);
        } else {
            if (scheduleJsText((WebView) view, page)) {
                return new ScanResult(0, 1);
            }
            return new ScanResult(0, 0);
        }
    }

    /**
     * Starts the thread at most once; the flag is set under lock, while start itself runs outside
     * the lock.
     */
    public final void ensureStarted() {
        synchronized (this.lock) {
            if (this.running) {
                return;
            }
            this.running = true;
        }
        start();
    }

    @Override
    public final void run() {
        for (; ; ) {
            try {
                if (isForeground()) {
                    Activity currentActivity = this.activityTracker.activity;
                    if (currentActivity == null) {
                        continue;
                    }
                    View rootView = null;
                    if (currentActivity != null && currentActivity.getWindow() != null && currentActivity.getWindow().getDecorView() != null) {
                        // Only the app's content area under android.R.id.content is scanned, not
                        // the whole decor view.
                        rootView = currentActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                    }
                    if (rootView != null) {
                        // View traversal has to happen on the UI thread, so the scan is posted to
                        // the root view's message queue.
                        rootView.post(new ScanTask(this, rootView));
                    }
                } else {
                    synchronized (this.lock) {
                        this.paused = true;
                        "ContentFetchThread: paused, mPause = ".length();
                    }
                }
                // For example, the default of 10 gives a 10,000 ms pause between cycles.
                Thread.sleep((long) (1000 * this.fetchIntervalSeconds));
            } catch (Throwable th) {
                // Any error, including interruption of the sleep, is reported and the loop carries
                // on.
                this.errorReporter.report(th);
            }
            // Blocks while paused; the while loop checks the flag again after each wakeup or
            // interrupt.
            synchronized (this.lock) {
                while (this.paused) {
                    try {
                        this.lock.wait();
                    } catch (InterruptedException e2) {
                    }
                }
            }
        }
    }
}
