/*
 * Keeps a reference to the app's most recent foreground activity by listening to application-wide
 * lifecycle callbacks, and wakes the linked ContentFetchThread when an activity resumes. The
 * constructor registers itself and stores the first activity. Started, resumed and paused events
 * replace the stored activity, and a destroy event clears it only if it is the one held.
 * ContentFetchThread reads activity and context, and it sets thread from its own constructor, so
 * thread stays null until one is built.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

@RuntimeMarker
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Read without the lock by ContentFetchThread.run, and null once the held activity is
     * destroyed.
     */
    Activity activity;
    private final Object lock = new Object();
    Context context;
    ContentFetchThread thread;

    public ActivityTracker(Application application, Activity activity) {
        application.registerActivityLifecycleCallbacks(this);
        setActivity(activity);
        this.context = application.getApplicationContext();
    }

    private void setActivity(Activity activity) {
        synchronized (this.lock) {
            // Activities whose class name begins with the prefix below are not stored, so the
            // previously stored activity stays in place.
            String packageName = activity.getClass().getName();
            if (!packageName.startsWith("com.google.android.gms.ads")) {
                this.activity = activity;
            }
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        synchronized (this.lock) {
            // Only the held activity is cleared, so destroying some other activity leaves the
            // current one untouched.
            if (this.activity != null && this.activity.equals(activity)) {
                this.activity = null;
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        setActivity(activity);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        setActivity(activity);
        // Back in front: clears the scanner's paused flag and wakes its wait on lock.
        if (this.thread != null) {
            synchronized (this.thread.lock) {
                this.thread.paused = false;
                this.thread.lock.notifyAll();
            }
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        setActivity(activity);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }
}
