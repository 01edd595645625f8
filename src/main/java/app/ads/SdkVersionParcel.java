package app.ads;

import android.os.Parcel;

@RuntimeMarker
public final class SdkVersionParcel implements ScopeParcelable {
    public static final SdkVersionCreator CREATOR = new SdkVersionCreator();
    public final int version;
    public String name;
    public int clientVersion;
    public int height;
    public boolean fluid;

    /**
     * The no-argument form fills every field with fixed defaults: version 1, the same number for
     * clientVersion and height, and fluid true.
     */
    public SdkVersionParcel() {
        this(1, "afma-sdk-a-v6587000.6587000.0", 6587000, 6587000, true);
    }

    SdkVersionParcel(int version, String name, int clientVersion, int height, boolean fluid) {
        this.version = version;
        this.name = name;
        this.clientVersion = clientVersion;
        this.height = height;
        this.fluid = fluid;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        SdkVersionCreator.writeSdkVersion(this, parcel);
    }
}
