/*
 * Watches touch input for a horizontal zig-zag swipe and, once it completes, shows a dialog
 * listing the key/value pairs of an encoded debug query, with Share and Close buttons.
 * handleMotionEvent feeds each sample to processMotion. The gesture state persists across events,
 * and only ACTION_DOWN resets it.
 */
package app.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.google.android.gms.ads.AdActivity;

import java.util.Map;

@RuntimeMarker
public final class DebugGestureDetector {
  final Context context;
  
  /**
   * Number of strokes completed, from 0 to 4, or -1 once the gesture is abandoned; at -1 all input
   * is ignored until the next down.
   */
  private int gestureState = 0;
  
  /**
   * Screen density, used to turn the 30 and 50 dp thresholds into pixels.
   */
  private final float density;
  
  /**
   * minY and maxY hold the vertical extent of the touch since the last down.
   */
  private float minY;
  
  private float maxY;
  
  private float anchorX;
  
  String debugQuery;
  
  public DebugGestureDetector(Context context) {
    this.context = context;
    this.density = context.getResources().getDisplayMetrics().density;
  }
  
  public DebugGestureDetector(AdActivity activity, String debugQuery) {
    this(activity);
    this.debugQuery = debugQuery;
  }
  
  private void showDebugInfo() {
    String message = "No debug information";
    if (!TextUtils.isEmpty(this.debugQuery)) {
      StringBuilder stringBuilder = new StringBuilder();
      // The query is set as already encoded, so parsing it through a Uri decodes each key and
      // value.
      Uri uri = (new Uri.Builder()).encodedQuery(this.debugQuery).build();
      Map<String, String> map = AdUtils.parseQuery(uri);
      // Each pair becomes "key = value" followed by a blank line. The trim drops the final
      // separator, and an empty result keeps the fallback text.
      for (String key : map.keySet())
        stringBuilder.append(key).append(" = ").append(map.get(key)).append("\n\n"); 
      String details = stringBuilder.toString().trim();
      if (!TextUtils.isEmpty(details))
        message = details; 
    } 
    AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
    builder.setMessage(message);
    builder.setTitle("Ad Information");
    // Share receives the same text that the dialog shows.
    builder.setPositiveButton("Share", new ShareClickListener(this, message));
    builder.setNegativeButton("Close", new CloseClickListener(this));
    builder.create().show();
  }
  
  // Tracks a right-left-right-left horizontal swipe with little vertical movement;
  // releasing after the fourth stroke opens the debug dialog.
  private void processMotion(int action, float x, float y) {
    // Down restarts; anchorX is the x anchor of the current stroke.
    if (action == MotionEvent.ACTION_DOWN) {
      this.gestureState = 0;
      this.anchorX = x;
      this.maxY = y;
      this.minY = y;
      return;
    } 
    if (this.gestureState != -1) {
      if (action == MotionEvent.ACTION_MOVE) {
        if (y > this.maxY) {
          this.maxY = y;
        } else if (y < this.minY) {
          this.minY = y;
        } 
        // A vertical spread beyond 30 dp abandons the gesture; at density 2.0 the limit is 60
        // pixels.
        if (this.maxY - this.minY > this.density * 30.0F) {
          this.gestureState = -1;
          return;
        } 
        // A rightward stroke (state 0 or 2) must travel 50 dp from the anchor. At density 2.0,
        // with anchor 100 and x 200, the difference 100 ≥ 100 advances the state and moves the
        // anchor to 200.
        if ((this.gestureState == 0 || this.gestureState == 2) && x - this.anchorX >= this.density * 50.0F) {
          this.anchorX = x;
          this.gestureState++;
        } 
        // A leftward stroke (state 1 or 3) needs the mirror distance. Right after advancing, x
        // equals the anchor, so one sample cannot advance the state twice.
        if (this.gestureState == 1 || this.gestureState == 3) {
          if (x - this.anchorX <= this.density * -50.0F) {
            this.anchorX = x;
            this.gestureState++;
          } 
        } else if (this.gestureState == 2) {
          if (x < this.anchorX)
            this.anchorX = x; 
          return;
        } 
        // In states 1 and 3 the anchor follows the rightmost x for the same reason; in state 0 it
        // stays at the down point.
        if ((this.gestureState == 1 || this.gestureState == 3) && x > this.anchorX) {
          this.anchorX = x;
          return;
        } 
      } else if (action == MotionEvent.ACTION_UP && this.gestureState == 4) {
        showDebugInfo();
      } 
    } 
  }
  
  public final void handleMotionEvent(MotionEvent event) {
    // Batched historical samples are replayed in order before the current one, so fast swipes keep
    // their intermediate points. Only pointer 0 is tracked.
    int historySize = event.getHistorySize();
    for (int i = 0; i < historySize; i++)
      processMotion(event.getActionMasked(), event.getHistoricalX(0, i), event.getHistoricalY(0, i)); 
    processMotion(event.getActionMasked(), event.getX(), event.getY());
  }
}
