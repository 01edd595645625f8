/*
 * Holds an immutable record of one integer version and seven strings that can travel through an
 * Android Parcel. Writing is delegated to AdInfoCreator, which also rebuilds instances on the
 * receiving side.
 */
package app.ads;

import android.os.Parcel;

@RuntimeMarker
public final class AdInfo implements ScopeParcelable {
    /**
     * The Parcel framework looks up this static CREATOR field to rebuild instances when
     * unmarshalling.
     */
    public static final AdInfoCreator CREATOR = new AdInfoCreator();
    public final int version;
    public final String first;
    public final String second;
    public final String third;
    public final String fourth;
    public final String fifth;
    public final String sixth;
    public final String seventh;

    public AdInfo(int version, String first, String second, String third, String fourth, String fifth, String sixth, String seventh) {
        this.version = version;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
    }

    /**
     * Fixes version at 1 for callers that do not supply one.
     */
    public AdInfo(String first, String second, String third, String fourth, String fifth, String sixth, String seventh) {
        this(1, first, second, third, fourth, fifth, sixth, seventh);
    }

    @Override
    public final int describeContents() { return 0; }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        AdInfoCreator.writeFields(this, parcel);
    }
}
