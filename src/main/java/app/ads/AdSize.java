/*
 * Describes an ad's size in dp and pixels, and it can travel in a Parcel through AdSizeCreator.
 * Sizes built from AdSizeSpec values convert dp to pixels with the display metrics. A width of -1
 * resolves to the full screen width, and a height of -2 resolves to a height chosen from the
 * screen height. When several specs are given, each is also kept as a nested AdSize.
 */
package app.ads;

import android.content.Context;
import android.os.Parcel;
import android.util.DisplayMetrics;

@RuntimeMarker
public final class AdSize implements ScopeParcelable {
    public static final AdSizeCreator CREATOR = new AdSizeCreator();

    public final int version;

    public final String name;

    public final int height;

    public final int heightPixels;

    public final boolean fluid;

    public final int width;

    public final int widthPixels;

    public final AdSize[] adSizes;

    /**
     * Default size: version 2, the name interstitial_mb, every dimension 0, fluid true and no
     * nested sizes.
     */
    public AdSize() {
        this(2, "interstitial_mb", 0, 0, true, 0, 0, null);
    }

    /**
     * Sets every field exactly as given; AdSizeCreator uses it to rebuild a size read from a
     * Parcel.
     */
    AdSize(int version, String name, int height, int heightPixels, boolean fluid, int width, int widthPixels, AdSize[] adSizes) {
        this.version = version;
        this.name = name;
        this.height = height;
        this.heightPixels = heightPixels;
        this.fluid = fluid;
        this.width = width;
        this.widthPixels = widthPixels;
        this.adSizes = adSizes;
    }

    public AdSize(Context context, AdSizeSpec adSizeSpec) {
        this(context, new AdSizeSpec[]{adSizeSpec});
    }

    /**
     * Only the first spec sets this object's own dimensions, so the array needs at least one
     * entry. width and height keep the spec's values, -1 and -2 included, and the resolved dp
     * appear only in the name and the pixel fields.
     */
    public AdSize(Context context, AdSizeSpec[] adSizes) {
        AdSizeSpec adSizeSpec = adSizes[0];
        this.version = 2;
        this.fluid = false;
        this.width = adSizeSpec.width;
        this.height = adSizeSpec.height;
        boolean isFullWidth = this.width == -1;
        boolean isAutoHeight = this.height == -2;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int widthDp = this.width;
        if(isFullWidth) {
            // Full width takes the screen's pixel width and derives dp by truncating division:
            // 1080 px at density 2.625 gives 411 dp.
            this.widthPixels = displayMetrics.widthPixels;
            widthDp = (int)((float)this.widthPixels / displayMetrics.density);
        } else {
            this.widthPixels = AdUtils.dpToPxWithMetrics(displayMetrics, this.width);
        }

        int height = this.height;
        if(isAutoHeight) {
            height = getAutoHeightDp(displayMetrics);
        }

        this.heightPixels = AdUtils.dpToPxWithMetrics(displayMetrics, height);
        if(!isFullWidth && !isAutoHeight) {
            this.name = adSizeSpec.toString();
        } else {
            // Full-width or auto-height sizes are named from the resolved dp plus _as, such as
            // 411x50_as; other sizes use the spec's toString.
            this.name = widthDp + "x" + height + "_as";
        }

        // With several specs, every one of them, the first included, becomes its own AdSize. A
        // single spec leaves adSizes null.
        if(adSizes.length > 1) {
            this.adSizes = new AdSize[adSizes.length];

            for(int index = 0; index < adSizes.length; ++index) {
                this.adSizes[index] = new AdSize(context, adSizes[index]);
            }
        } else {
            this.adSizes = null;
        }

    }

    /**
     * Copies another size's values, forces version to 2 and replaces its nested sizes with the
     * given array.
     */
    public AdSize(AdSize adSize, AdSize[] adSizes) {
        this(2, adSize.name, adSize.height, adSize.heightPixels, adSize.fluid, adSize.width, adSize.widthPixels, adSizes);
    }


    public static int getScreenWidth(DisplayMetrics dm) {
        return dm.widthPixels;
    }

    /**
     * Buckets the screen height in dp: up to 400 gives 32, up to 720 gives 50, and anything above
     * gives 90. For example, 1920 px at density 3.0 is 640 dp, which gives 50.
     */
    private static int getAutoHeightDp(DisplayMetrics dm) {
        int heightDp = (int)(dm.heightPixels / dm.density);
        if(heightDp <= 400) {
            return 32;
        } else {
            return heightDp <= 720?50:90;
        }
    }

    /**
     * Converts the chosen dp back to pixels with truncation: 50 dp at density 2.625 is 131.25,
     * returned as 131.
     */
    public static int getAutoHeightPixels(DisplayMetrics dm) {
        return (int)((float)getAutoHeightDp(dm) * dm.density);
    }


    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled by
     * this Parcelable object instance.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        AdSizeCreator.writeAdSize(this, dest, flags);
    }
}
