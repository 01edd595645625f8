package app.ads;

import android.os.Parcel;

/** Holds the parcel readers' exception under the name the Helper-based creators use. */
public final class ParcelReader {

    public static final class ParseException extends AdRequest.ParseException {
        public ParseException(String message, Parcel parcel) { super(message, parcel); }
    }
}
