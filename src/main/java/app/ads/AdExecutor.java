/*
 * Runs background work on one shared pool of ten threads named by WorkerThreadFactory. Every task
 * is wrapped in PriorityCallable. If the pool rejects a task, the caller gets an already-finished
 * CompletedFuture instead of an exception.
 */
package app.ads;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

@RuntimeMarker
public final class AdExecutor {
  private static final WorkerThreadFactory threadFactory = new WorkerThreadFactory();
  
  private static final ExecutorService executor = Executors.newFixedThreadPool(10, threadFactory);
  
  public static Future<Void> execute(Runnable runnable) {
    return submit(new RunnableCallable(runnable));
  }
  
  public static <T> Future<T> submit(Callable<T> callable) {
    try {
      return executor.submit(new PriorityCallable(callable));
    } catch (RejectedExecutionException rejectedExecutionException) {
      // The rejected task never runs, and get() on this future returns null at once.
      return new CompletedFuture<T>();
    } 
  }
}
