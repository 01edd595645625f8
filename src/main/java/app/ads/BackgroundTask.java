/*
 * Base for work run on AdExecutor: execute() submits the task's single TaskRunnable, which records
 * the running thread and calls doInBackground.
 */
package app.ads;

@RuntimeMarker
public abstract class BackgroundTask {
  /**
   * Volatile so that threads other than the worker see the value TaskRunnable writes.
   */
  volatile Thread runningThread;
  
  final TaskRunnable runnable = new TaskRunnable(this);
  
  public abstract void doInBackground();
  
  public abstract void onComplete();
  
  public final void execute() {
    AdExecutor.execute(this.runnable);
  }
}
