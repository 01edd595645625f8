/*
 * Captures display and view sizes once, at construction. Pixel measurements are converted to
 * density-independent units by multiplying by 160 over the display's densityDpi. The screen height
 * excludes the navigation bar value.
 */
package app.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

@RuntimeMarker
public final class ScreenMetrics {
    final AdSizeListener callback;
    final AdWebView view;

    private final Context context;
    private DisplayMetrics displayMetrics;
    private final WindowManager windowManager;

    float density;
    /**
     * -1 marks a size not yet computed; the constructor overwrites all four such fields.
     */
    int heightDp = -1;
    int[] location = new int[2];
    int rotation;
    int viewHeight = -1;
    int viewWidth = -1;
    int widthDp = -1;

    public ScreenMetrics(AdWebView view, Context context, AdSizeListener callback) {
        this.view = view;
        this.context = context;
        this.callback = callback;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        this.displayMetrics = new DisplayMetrics();
        Display defaultDisplay = this.windowManager.getDefaultDisplay();
        defaultDisplay.getMetrics(this.displayMetrics);

        this.density = displayMetrics.density;
        this.rotation = defaultDisplay.getRotation();

        int navBarHeight = AdUtils.getNavigationBarHeight(this.context);
        // For example, densityDpi 480 gives 1/3, so a 1080-pixel width becomes 360, and a
        // 2340-pixel height minus a navigation value of 126 becomes 738.
        float densityHorizontal = (float) DisplayMetrics.DENSITY_DEFAULT / displayMetrics.densityDpi;

        widthDp = Math.round(displayMetrics.widthPixels * densityHorizontal);
        heightDp = Math.round((displayMetrics.heightPixels - navBarHeight) * densityHorizontal);

        this.view.getLocationOnScreen(this.location);
        // Unspecified specs measure the view's own desired size.
        this.view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // This is the same factor as above, so a view measured at 960 by 150 pixels on that
        // display records 320 by 50.
        float densityVertical = (float) DisplayMetrics.DENSITY_DEFAULT / displayMetrics.densityDpi;
        viewWidth = Math.round(this.view.getMeasuredWidth() * densityVertical);
        viewHeight = Math.round(this.view.getMeasuredHeight() * densityVertical);
    }
}
