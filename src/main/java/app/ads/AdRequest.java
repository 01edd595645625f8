package app.ads;

import android.os.Parcel;

/**
 * The request type Processor takes. It holds the exception every parcel reader throws on a
 * malformed parcel, most often one whose fields run past its declared length ("Overread allowed
 * size end=..."). Code and ParcelException, ParcelError.Code and ParcelReader.ParseException are
 * the same exception under the names the readers use.
 */
public final class AdRequest {

    public static class ParseException extends RuntimeException {
        public ParseException(String message, Parcel parcel) {
            super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
        }
    }

    public static final class Code extends ParseException {
        public Code(String message, Parcel parcel) { super(message, parcel); }
    }

    public static final class ParcelException extends ParseException {
        public ParcelException(String message, Parcel parcel) { super(message, parcel); }
    }
}
