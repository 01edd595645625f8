/*
 * Click listener that only sets the shared HostState's clicked flag, leaving any reaction to the
 * code that reads it.
 */
package app.ads;

import android.view.View;

final class ClickFlagListener implements View.OnClickListener {

  private LocalAdManager host;
  private HostState state;

  ClickFlagListener(LocalAdManager host, HostState state) {
    this.host = host;
    this.state = state;
  }

  @Override
  public final void onClick(View view) {
    state.clicked = true;
  }
}
