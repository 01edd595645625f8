package app.ads;

import android.os.Parcel;

/** Holds the parcel readers' exception under the name AdRequestInfoParcelCreator uses. */
public final class ParcelError {

    public static final class Code extends AdRequest.ParseException {
        public Code(String message, Parcel parcel) { super(message, parcel); }
    }
}
