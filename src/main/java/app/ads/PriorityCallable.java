/*
 * Wraps a Callable so that it runs at background thread priority. Any Exception is logged and
 * turned into a null result, so the future completes normally instead of failing.
 */
package app.ads;

import android.os.Process;

import java.util.concurrent.Callable;

final class PriorityCallable implements Callable {
  private Callable callable;
  
  PriorityCallable(Callable callable) {
    this.callable = callable;
  }
  
  @Override
  public final Object call() {
    try {
      // The priority persists on the pool thread.
      Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
      return this.callable.call();
    } catch (Exception exception) {
      AdUtils.logError(exception);
      return null;
    } 
  }
}
