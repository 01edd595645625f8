package app.ads;

import android.os.Parcel;

@RuntimeMarker
public final class AdSizeParcel2 implements ScopeParcelable {
    public static final SettingsCreator CREATOR = new SettingsCreator();
    public final int version;
    public String name;
    public int width;
    public int height;
    public boolean fluid;

    /**
     * The no-argument form fills every field with fixed defaults: version 1, the same number for
     * width and height, and fluid true.
     */
    public AdSizeParcel2() {
        this(1, "afma-sdk-a-v6587000.6587000.0", 6587000, 6587000, true);
    }

    AdSizeParcel2(int version, String name, int width, int height, boolean fluid) {
        this.version = version;
        this.name = name;
        this.width = width;
        this.height = height;
        this.fluid = fluid;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        SettingsCreator.writeSettings(this, parcel);
    }
}
