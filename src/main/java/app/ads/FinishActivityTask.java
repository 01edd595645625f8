package app.ads;

import android.content.Intent;

final class FinishActivityTask implements Runnable {

  private LocalAdManager host;
  private Intent intent;

  FinishActivityTask(LocalAdManager host, Intent intent) {
    this.host = host;
    this.intent = intent;
  }

  @Override
  public final void run() {
    // Finishes the overlay's activity only for intent kind 0, and only when every link in the
    // chain is non-null.
    if (intentKind(intent) == 0 && host.state.overlay != null && host.state.overlay.holder != null && host.state.overlay.holder.getDispatcher() != null)
      host.state.overlay.holder.getDispatcher().activity.finish();

    // Cleared on every run, even when nothing was finished.
    host.state.finishing = false;
  }

  /**
   * 0 for an intent that goes to whichever app resolves it (no explicit component), so that an
   * overlay launching it is finished; 1 for an explicit one.
   */
  private static int intentKind(Intent intent) {
    return intent.getComponent() == null ? 0 : 1;
  }
}
