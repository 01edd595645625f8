package app.ads;

import android.os.IBinder;
import android.os.Parcel;

/**
 * A version and four objects of this process, carried as wrapped binders; written and read by
 * AdLayoutInfoCreator.
 */
public final class AdLayoutInfo implements ScopeParcelable {
    public static final AdLayoutInfoCreator CREATOR = new AdLayoutInfoCreator();

    public final int version;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /** Each IBinder is turned back into its object through ObjectWrapper. */
    AdLayoutInfo(int version, IBinder first, IBinder second, IBinder third, IBinder fourth) {
        this.version = version;
        this.first = ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(first));
        this.second = ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(second));
        this.third = ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(third));
        this.fourth = ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(fourth));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        AdLayoutInfoCreator.writeAdLayoutInfo(this, parcel);
    }
}
