/*
 * Delivers one inventory query result once posted to a Handler. Every step is a reflective static
 * call on o.bY with listener.context: when the first do call returns non-null and the response is
 * 0, it passes the Boolean that do returns for the ad_free purchase, or false when there is none,
 * then stores the value from if in the application's startupDone flag and passes fresh results of
 * for and if to the do overload taking a Context and a boolean.
 */
package app.ads;

import android.content.Context;

import cn.jianyu.taskmaster.TaskmasterApplication;

import java.util.concurrent.atomic.AtomicBoolean;

final class InventoryDispatcher implements Runnable {
    private final app.ads.OnQueryInventoryListener listener;
    private final IabResult result;
    private final Inventory inventory;
    private InventoryRefreshTask task;

    InventoryDispatcher(InventoryRefreshTask task, app.ads.OnQueryInventoryListener listener, IabResult result, Inventory inventory) {
        this.task = task;
        this.listener = listener;
        this.result = result;
        this.inventory = inventory;
    }

    /**
     * Each reflective call below catches InvocationTargetException and rethrows its cause, and the
     * outer catch passes any throwable on through rethrow.
     */
    @Override
    public final void run() {
        try {
            app.ads.OnQueryInventoryListener listener = this.listener;
            IabResult result = this.result;
            Inventory inventory = this.inventory;

            Object state;
            try {
                state = ClassLoaderHelper.loadClass("o.bY").getMethod("do", ClassLoaderHelper.loadClass("o.bY"))
                        .invoke(null, listener.context);
            } catch (Throwable e) {
                throw e.getCause();
            }

            // A null result from the first do call ends the run without reading result or
            // inventory.
            if (state != null) {
                // A nonzero response only builds a failure message; inventory can be null then, so
                // it is read only in the else branch.
                if (result.response != 0) {
                    new StringBuilder("Failed to query inventory: ").append(result);
                } else {
                    // Only the purchase stored under the key ad_free is checked; without it flag
                    // stays false and do is still called with false.
                    Purchase hit = (Purchase) inventory.purchases.get("ad_free");

                    boolean flag = false;
                    if (hit != null) {
                        try {
                            flag = (Boolean) ClassLoaderHelper.loadClass("o.bY")
                                    .getMethod("do", ClassLoaderHelper.loadClass("o.bY"), Purchase.class)
                                    .invoke(null, listener.context, hit);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    }
                    try {
                        ClassLoaderHelper.loadClass("o.bY").getMethod("do", ClassLoaderHelper.loadClass("o.bY"), boolean.class)
                                .invoke(null, listener.context, flag);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }

                    // This result is not kept; if is called again below for the value stored in
                    // startupDone.
                    try {
                        ((Boolean) ClassLoaderHelper.loadClass("o.bY").getMethod("if", ClassLoaderHelper.loadClass("o.bY"))
                                .invoke(null, listener.context)).booleanValue();
                    } catch (Throwable e) {
                        throw e.getCause();
                    }

                    Context context;
                    try {
                        context = (Context) ClassLoaderHelper.loadClass("o.bY").getMethod("for", ClassLoaderHelper.loadClass("o.bY"))
                                .invoke(null, listener.context);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    // getApplicationContext() must return a TaskmasterApplication or this cast
                    // throws ClassCastException.
                    TaskmasterApplication app = (TaskmasterApplication) context.getApplicationContext();
                    boolean flag1;
                    try {
                        flag1 = (Boolean) ClassLoaderHelper.loadClass("o.bY").getMethod("if", ClassLoaderHelper.loadClass("o.bY"))
                                .invoke(null, listener.context);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }

                    // startupDone is created on first use and set in place afterwards, so code
                    // already holding the AtomicBoolean sees the new value.
                    if (app.startupDone == null) {
                        app.startupDone = new AtomicBoolean(flag1);
                    } else {
                        app.startupDone.set(flag1);
                    }

                    // for and if are called again rather than reusing context and flag1, and these
                    // fresh results are what the last do call receives.
                    Object newX;
                    try {
                        newX = ClassLoaderHelper.loadClass("o.bY").getMethod("for", ClassLoaderHelper.loadClass("o.bY"))
                                .invoke(null, listener.context);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    boolean flag2;
                    try {
                        flag2 = (Boolean) ClassLoaderHelper.loadClass("o.bY").getMethod("if", ClassLoaderHelper.loadClass("o.bY"))
                                .invoke(null, listener.context);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    try {
                        ClassLoaderHelper.loadClass("o.bY").getMethod("do", Context.class, boolean.class)
                                .invoke(null, newX, flag2);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the throwable is thrown unchanged whatever
        // its type.
        throw (T) thrown;
    }
}
