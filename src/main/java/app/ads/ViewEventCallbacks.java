/*
 * Declares three callbacks: a tap on a given view, a floating open and a short press.
 */
package app.ads;

import android.view.View;

public interface ViewEventCallbacks {

  public void onViewTapped(View view);

  public void onFloatingOpen();

  public void onShortPress();
}
