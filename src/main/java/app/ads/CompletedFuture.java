/*
 * A Future that is already finished with a null result, returned by AdExecutor when the pool
 * rejects a task.
 */
package app.ads;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RuntimeMarker
public final class CompletedFuture<T> implements Future<T> {
  private final T value = null;
  
  /**
   * Cancel always fails because there is nothing left to stop.
   */
  @Override
  public final boolean cancel(boolean mayInterruptIfRunning) {
    return false;
  }
  
  /**
   * Never blocks; both get overloads return null at once.
   */
  @Override
  public final T get() {
    return this.value;
  }
  
  @Override
  public final T get(long timeout, TimeUnit unit) {
    return this.value;
  }
  
  @Override
  public final boolean isCancelled() {
    return false;
  }
  
  @Override
  public final boolean isDone() {
    return true;
  }
}
