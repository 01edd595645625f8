/*
 * Stands in for a SignalProvider whose creation may run on a background executor. Gestures and
 * motion events that arrive first are queued, then replayed in order before the next call that
 * finds the delegate. Signal requests block until creation ends, then return the delegate's
 * signals or an empty string. A preference switch makes both creation and signal requests use the
 * application context.
 */
package app.ads;

import android.content.Context;
import android.view.MotionEvent;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

@RuntimeMarker final class DeferredSignalProvider implements SignalProvider, Runnable {

  // events recorded before the delegate is ready; replayed to it once, on the next call
  private final Vector pendingEvents;
  /**
   * Set once by run; it stays null if TouchSignalProvider.create throws, because the latch is
   * still released.
   */
  private final AtomicReference delegate;
  private LocalAdManager.HostRequest request;
  private CountDownLatch readyLatch;

  public DeferredSignalProvider(LocalAdManager.HostRequest request) {
    pendingEvents = new Vector();
    delegate = new AtomicReference();
    readyLatch = new CountDownLatch(1);
    this.request = request;
    // On the main thread, creation goes to AdExecutor so the constructor does not wait; elsewhere
    // it runs inline and is done when the constructor returns.
    if (AdUtils.isMainThread())
      AdExecutor.execute(this);
    else
      run();
  }

  /**
   * Returns false when interrupted, which makes both signal methods return an empty string.
   */
  private boolean awaitReady() {
    try {
      readyLatch.await();
      return true;
    } catch (InterruptedException interruptedexception) {
      return false;
    }
  }

  private void flushPendingEvents() {
    if (!pendingEvents.isEmpty()) {
      for (Iterator iterator = pendingEvents.iterator(); iterator.hasNext();) {
        Object aobj[] = (Object[]) iterator.next();
        // Entries are told apart by length: one element is a motion event, and three are gesture
        // ints.
        if (aobj.length == 1)
          ((SignalProvider) delegate.get()).recordMotionEvent((MotionEvent) aobj[0]);
        else
        if (aobj.length == 3)
          ((SignalProvider) delegate.get()).recordGesture(((Integer) aobj[0]).intValue(), ((Integer) aobj[1]).intValue(), ((Integer) aobj[2]).intValue());
      }
      pendingEvents.clear();
    }
  }

  @Override
  public final String getSignals(Context context) {
    if (awaitReady()) {
      SignalProvider signalprovider = (SignalProvider) delegate.get();
      if (signalprovider != null) {
        flushPendingEvents();
        // With the preference on, the application context is used, falling back to the given
        // context when that is null.
        if (!AdUtils.preferences().getBoolean("gads:spam_app_context:enabled", false))
          return signalprovider.getSignals(context);
        Context context1 = context.getApplicationContext();
        if (context1 == null)
          context1 = context;
        return signalprovider.getSignals(context1);
      }
    }
    return "";
  }

  @Override
  public final String getSignalsForKey(Context context, String s) {
    if (awaitReady()) {
      SignalProvider signalprovider = (SignalProvider) delegate.get();
      if (signalprovider != null) {
        flushPendingEvents();
        if (!AdUtils.preferences().getBoolean("gads:spam_app_context:enabled", false))
          return signalprovider.getSignalsForKey(context, s);
        Context context1 = context.getApplicationContext();
        if (context1 == null)
          context1 = context;
        return signalprovider.getSignalsForKey(context1, s);
      }
    }
    return "";
  }

  @Override
  public final void recordGesture(int i, int j, int k) {
    // Never blocks: until creation finishes, the gesture is queued as three boxed ints for
    // flushPendingEvents.
    SignalProvider signalprovider = (SignalProvider) delegate.get();
    if (signalprovider != null) {
      flushPendingEvents();
      signalprovider.recordGesture(i, j, k);
    } else {
      pendingEvents.add(new Object[] {
        Integer.valueOf(i), Integer.valueOf(j), Integer.valueOf(k)
      });
    }
  }

  @Override
  public final void recordMotionEvent(MotionEvent motionevent) {
    SignalProvider signalprovider = (SignalProvider) delegate.get();
    if (signalprovider != null) {
      flushPendingEvents();
      signalprovider.recordMotionEvent(motionevent);
    } else {
      pendingEvents.add(new Object[] {
        motionevent
      });
    }
  }

  @Override
  public final void run() {
    boolean flag;
    try {
      // Runs once: request is cleared in finally, so a second call would throw
      // NullPointerException here.
      String s = request.adSize.name;
      Context context = request.context;
      flag = AdUtils.preferences().getBoolean("gads:spam_app_context:enabled", false);
      Context context1;
      if (!flag) {
        context1 = context;
      } else {
        context1 = context;
        Context context2 = context.getApplicationContext();
        if (context2 != null)
          context1 = context2;
      }
      delegate.set(TouchSignalProvider.create(s, context1));
    }
    finally {
      // Sits in finally so waiting signal calls are released even if creation fails.
      readyLatch.countDown();
      request = null;
    }
  }
}
