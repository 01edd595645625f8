/*
 * Robolectric tests of screen-text collection. ScanTask runs on a view root for a
 * ContentFetchThread, turns the visible text into PageContent entries and puts them in a
 * ContentQueue, shaped by a settings Bundle. setUp makes this process look foreground, the screen
 * interactive and the keyguard unlocked. The loop test locks and unlocks through restricted input
 * mode to park and wake the thread. Tests cover skipping EditText, web text arriving later through
 * a JavaScript callback, dropping duplicates, the minimum length, a ten-page cap, poll picking the
 * best score, and pausing.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ContentScanTest {
    /**
     * The thread's error callback adds to this list. The scan tests expect it to stay empty.
     */
    private final List<Throwable> errors = new ArrayList<>();
    private final ContentQueue queue = new ContentQueue();
    private Application app;
    private ShadowKeyguardManager keyguard;
    /**
     * Set only by the loop test, so stopLoop knows a background thread is running.
     */
    private ContentFetchThread started;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // This process in front, screen on, keyguard off.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        keyguard = shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE));
        keyguard.setinRestrictedInputMode(false);
    }

    @After
    public void stopLoop() throws InterruptedException {
        // A locked screen parks the loop in its wait.
        if (started != null) {
            keyguard.setinRestrictedInputMode(true);
            awaitWaiting(started);
        }
    }

    private static Bundle settings() {
        Bundle s = new Bundle();
        s.putInt(ContentSettings.contentTextWeight.key, 1);
        s.putInt(ContentSettings.contentViewWeight.key, 1);
        s.putInt(ContentSettings.contentMinTextLength.key, 5);
        s.putInt(ContentSettings.contentMaxLength.key, 100);
        s.putInt(ContentSettings.contentFetchInterval.key, 1);
        return s;
    }

    /**
     * Returns the view so it can go straight into addView.
     */
    private static TextView text(TextView view, String text) {
        view.setText(text);
        return view;
    }

    /**
     * The EditText is a TextView whose typed text must not be collected. The optional WebView sits
     * at index 3 with JavaScript on, so its text comes through evaluateJavascript. Idling runs
     * work posted during layout.
     */
    private ActivityController<Activity> screen(boolean withWebView) {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(text(new TextView(activity), "Weekly planner"));
        layout.addView(text(new TextView(activity), "Three tasks due today"));
        layout.addView(text(new EditText(activity), "typed secret"));
        if (withWebView) {
            WebView webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            layout.addView(webView);
        }
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Waits for work another thread posts to the main looper, then runs it. */
    private static boolean awaitPost() throws InterruptedException {
        // Waits up to 1000 × 10 ms for the main looper to get work from another thread. It runs
        // that work and reports whether any arrived.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000 && main.isIdle(); i++) {
            Thread.sleep(10);
        }
        boolean posted = !main.isIdle();
        main.idle();
        return posted;
    }

    private static void awaitWaiting(ContentFetchThread thread) throws InterruptedException {
        // Needs both the paused flag and the WAITING state, for up to 10 s. The assertion fails if
        // the thread never reaches its wait.
        for (int i = 0; i < 1000 && !(thread.paused && thread.getState() == Thread.State.WAITING); i++) {
            Thread.sleep(10);
        }
        assertEquals(Thread.State.WAITING, thread.getState());
    }

    /**
     * Posts to the root and idles, so the scan runs on the main thread.
     */
    private void scan(ContentFetchThread thread, View root) {
        root.post(new ScanTask(thread, root));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenTextIsQueuedAndWebTextArrivesLater() {
        ActivityController<Activity> controller = screen(true);
        ActivityTracker tracker = new ActivityTracker(app, controller.get());
        ContentFetchThread thread = new ContentFetchThread(tracker, queue, settings(), errors::add);
        View root = tracker.activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Path from the content frame, through the LinearLayout, to the WebView at child 3.
        WebView webView = (WebView) ((LinearLayout) ((FrameLayout) root).getChildAt(0)).getChildAt(3);

        scan(thread, root);
        // The page is queued at once but stays incomplete until the web text arrives.
        assertEquals(1, queue.queue.size());
        PageContent page = (PageContent) queue.queue.get(0);
        assertTrue(page.toString(), page.toString().contains("text: Weekly planner Three tasks due today"));
        assertFalse(page.toString().contains("typed secret"));
        assertFalse(page.isComplete());

        // Passing the JavaScript result as a JSON string completes the page and appends the web
        // text after the screen text.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("{\"text\":\"Calendar sync done\"}");
        assertTrue(page.isComplete());
        assertTrue(page.toString().contains("today Calendar sync done"));
        assertEquals("Weekly planner".length() + "Three tasks due today".length() + "Calendar sync done".length(), page.score);

        // The same screen again: queued while its web text is pending, dropped once it arrives.
        scan(thread, root);
        assertEquals(2, queue.queue.size());
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("{\"text\":\"Calendar sync done\"}");
        assertEquals(1, queue.queue.size());
        PageContent polled = queue.poll();
        assertEquals(page, polled);
        assertTrue(errors.isEmpty());
    }

    @Test
    public void scanRules() {
        // The activity is only built, not set up, and each ScanTask runs directly on the test
        // thread.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ContentFetchThread thread = new ContentFetchThread(new ActivityTracker(app, activity), queue, settings(), errors::add);
        FrameLayout root = new FrameLayout(activity);
        TextView view = new TextView(activity);
        root.addView(view);

        // Below the minimum length nothing is kept, so the text-only page is not queued.
        view.setText("Todo");
        new ScanTask(thread, root).run();
        assertEquals(0, queue.queue.size());

        // A text-only page whose signature is already queued is dropped.
        view.setText("Buy milk");
        new ScanTask(thread, root).run();
        new ScanTask(thread, root).run();
        assertEquals(1, queue.queue.size());

        // Ten pages at most: the oldest goes first.
        for (int i = 1; i <= 10; i++) {
            view.setText("Buy milk" + "!".repeat(i));
            new ScanTask(thread, root).run();
        }
        assertEquals(10, queue.queue.size());
        assertEquals(1, ((PageContent) queue.queue.get(0)).fetchId);
        // poll gives the best page: the longest text scores highest.
        assertTrue(queue.poll().toString().contains("Buy milk!!!!!!!!!!\n"));
        assertEquals(9, queue.queue.size());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void loopPausesInBackgroundAndResumeWakesIt() throws InterruptedException {
        ActivityController<Activity> controller = screen(false);
        ActivityTracker tracker = new ActivityTracker(app, controller.get());
        // Locked before start, so the thread pauses straight away. A second ensureStarted must not
        // call start again, which on a started Thread would throw IllegalThreadStateException.
        keyguard.setinRestrictedInputMode(true);
        started = new ContentFetchThread(tracker, queue, settings(), errors::add);
        started.ensureStarted();
        started.ensureStarted();
        awaitWaiting(started);
        // While the thread waits it posts nothing to the main looper.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());

        keyguard.setinRestrictedInputMode(false);
        // Unlocking plus a pause and resume wakes the thread, which posts one scan that queues a
        // page.
        controller.pause().resume();
        assertTrue(awaitPost());
        assertEquals(1, queue.queue.size());
    }
}
