package app.ads;

import android.os.Parcel;

/**
 * Immutable size description sent across a Parcel. Its wire layout lives in AdSizeParcelCreator.
 */
@RuntimeMarker
public final class AdSizeParcel implements ScopeParcelable {

    public final String sizeName;

    public final String sizeLabel;

    public final int height;

    public final int heightPixels;

    public final String sizeTag;

    public final int maxHeight;

    public final int maxWidth;

    public final int widthPixels;

    public final int version;

    public final int minSize;

    public final int width;

    public final int sizeType;

    public final int sizeFlags;

    public final int sizeOptions;

    public final int adSizeFlags;

    public static final AdSizeParcelCreator CREATOR =

            new AdSizeParcelCreator();

    /**
     * Parameter order matches field ids 1 to 15 as written and read by AdSizeParcelCreator. A new
     * field needs a new id in both methods.
     */
    AdSizeParcel(int versionCode, int width, int height,
            int heightPixels, int widthPixels, int sizeType, int sizeFlags,
            int sizeOptions, int minSize, String sizeName, int maxHeight,
            String sizeLabel, int maxWidth, int adSizeFlags, String sizeTag) {
        version = versionCode;
        this.width = width;
        this.height = height;
        this.heightPixels = heightPixels;
        this.widthPixels = widthPixels;
        this.sizeType = sizeType;
        this.sizeFlags = sizeFlags;
        this.sizeOptions = sizeOptions;
        this.minSize = minSize;
        this.sizeName = sizeName;
        this.maxHeight = maxHeight;
        this.sizeLabel = sizeLabel;
        this.maxWidth = maxWidth;
        this.adSizeFlags = adSizeFlags;
        this.sizeTag = sizeTag;
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation
     *
     * @return a bitmask indicating the set of special object types marshaled by
     *         the Parcelable.
     */
    @Override
	public int describeContents() {
        // Only ints and strings are written, so no special objects are reported.
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param parcel The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
	public void writeToParcel(Parcel parcel, int flags) {
        // flags are ignored; the layout does not depend on them.
        AdSizeParcelCreator.writeAdSizeToParcel(this, parcel);
    }
}
