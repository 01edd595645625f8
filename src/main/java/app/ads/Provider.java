package app.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The ad view an app places in its layout, in code or in XML (see AdViewAttributes). Its AdView
 * holds the size, unit id and listener and loads ads; the ad's view becomes this view's child,
 * centred in it.
 */
public final class Provider extends ViewGroup {
    public final AdView adView;

    public Provider(Context context) {
        super(context);
        adView = new AdView(this);
    }

    public Provider(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        adView = new AdView(this, attributeSet);
    }

    public Provider(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        adView = new AdView(this, attributeSet);
    }

    /**
     * The native ad of the last load, from when the listener hears onAdLoaded, as its public API:
     * api is ContentAdApi or AppInstallAdApi. Null when the ad is not of that API, after an HTML ad
     * or a failed load, and once the ad manager is released.
     */
    public <T> T getNativeAd(Class<T> api) {
        Object ad = adView.adLoader instanceof LocalAdManager ? ((LocalAdManager) adView.adLoader).loadedNativeAd : null;
        return api.isInstance(ad) ? api.cast(ad) : null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View child = getChildAt(0);
        if (child != null && child.getVisibility() != GONE) {
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int x = (right - left - width) / 2;
            int y = (bottom - top - height) / 2;
            child.layout(x, y, x + width, y + height);
        }
    }

    /** As large as the child, or as the ad size before there is one. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        View child = getChildAt(0);
        if (child != null && child.getVisibility() != GONE) {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
        } else {
            AdSizeSpec size = adView.getAdSize();
            if (size != null && size.width > 0 && size.height > 0) {
                width = AdUtils.dpToPx(getContext(), size.width);
                height = AdUtils.dpToPx(getContext(), size.height);
            }
        }
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
