/*
 * Adapts a Runnable to a Callable that returns null once run finishes; exceptions thrown by run
 * pass through to the caller.
 */
package app.ads;

import java.util.concurrent.Callable;

final class RunnableCallable implements Callable {
  private Runnable runnable;
  
  RunnableCallable(Runnable runnable) {
    this.runnable = runnable;
  }
  
  @Override
  public final Object call() {
    this.runnable.run();
    return null;
  }
}
