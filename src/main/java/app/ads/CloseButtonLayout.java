/*
 * Holds a centered dialog close icon with a transparent background in a frame. The frame and the
 * button share one click handler, so a tap on either one finishes the activity.
 */
package app.ads;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdActivity;

/**
 * Layout holding the interstitial close button; a click on it or the layout finishes the activity.
 */
@RuntimeMarker
public final class CloseButtonLayout extends FrameLayout implements View.OnClickListener {
  final ImageButton closeButton;
  private final AdActivity activity;

  public CloseButtonLayout(AdActivity adActivity, int closeButtonRadius) {
    super(adActivity);
    activity = adActivity;

    // The frame listens as well, so taps around the button also close.
    setOnClickListener(this);
    closeButton = new ImageButton(activity);
    closeButton.setImageResource(android.R.drawable.btn_dialog);
    closeButton.setBackgroundColor(Color.TRANSPARENT);
    closeButton.setOnClickListener(this);
    closeButton.setPadding(0, 0, 0, 0);
    closeButton.setContentDescription("Interstitial close button");

    // closeButtonRadius is in dp; the converted pixel value is used as both width and height.
    int radius = AdUtils.dpToPx(activity, closeButtonRadius);
    addView(closeButton, new LayoutParams(radius, radius, Gravity.CENTER));
  }

  @Override
  public final void onClick(View view) {
    activity.finish();
  }
}
