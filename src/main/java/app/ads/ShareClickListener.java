package app.ads;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * The debug dialog's Share button: starts a send intent carrying the dialog's text.
 */
final class ShareClickListener implements DialogInterface.OnClickListener {
  private DebugGestureDetector owner;
  private String message;

  ShareClickListener(DebugGestureDetector owner, String message) {
    this.owner = owner;
    this.message = message;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    Intent send = new Intent(Intent.ACTION_SEND);
    send.setType("text/plain");
    send.putExtra(Intent.EXTRA_TEXT, message);
    owner.context.startActivity(send);
  }
}
