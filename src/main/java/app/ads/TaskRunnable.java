/*
 * Records the worker thread on its BackgroundTask before calling doInBackground; it does not call
 * onComplete.
 */
package app.ads;

final class TaskRunnable implements Runnable {
  private BackgroundTask task;
  
  TaskRunnable(BackgroundTask task) {
    this.task = task;
  }
  
  @Override
  public final void run() {
    this.task.runningThread = Thread.currentThread();
    this.task.doInBackground();
  }
}
