/*
 * Click listener for the Close button of the debug dialog.
 */
package app.ads;

import android.content.DialogInterface;

final class CloseClickListener implements DialogInterface.OnClickListener {
  private DebugGestureDetector owner;
  
  CloseClickListener(DebugGestureDetector owner) {
    this.owner = owner;
  }
  
  /**
   * The body is empty; the AlertDialog dismisses itself when the button is clicked.
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {}
}
