/*
 * Creates pool threads named "AdWorker #1", "AdWorker #2" and so on. The atomic counter keeps the
 * numbers unique when threads are created concurrently.
 */
package app.ads;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class WorkerThreadFactory implements ThreadFactory {
  private final AtomicInteger threadCounter = new AtomicInteger(1);
  
  @Override
  public final Thread newThread(Runnable runnable) {
    return new Thread(runnable, "AdWorker #" + this.threadCounter.getAndIncrement());
  }
}
