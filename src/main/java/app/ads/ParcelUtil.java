package app.ads;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * The wire codec of this package's parcelables. An object is the int -45243 (id 0x4f45 with all
 * ones in the high half), its byte length, then its fields. Each field starts with an int header
 * holding its size in the high 16 bits and its id in the low 16 bits; all ones in the high half
 * means the size follows in the next int. Strings, lists, bundles, binders and nested objects are
 * written in that second form, and not at all when null, so they read back as null while an empty
 * value reads back empty.
 */
public class ParcelUtil {

    /**
     * What every reader throws on a malformed parcel, most often one whose fields run past its
     * declared length ("Overread allowed size end=...").
     */
    public static final class ParseException extends RuntimeException {
        public ParseException(String message, Parcel parcel) {
            super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
        }
    }

    /** A field's size: the header's high half, or the next int when that half is all ones. */
    private static int readSize(Parcel parcel, int header) {
        return (header & 0xffff0000) != 0xffff0000 ? header >>> 16 : parcel.readInt();
    }

    /** Reads an object's header and length and returns the position just past the object. */
    public static int readHeader(Parcel parcel) {
        int header = parcel.readInt();
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if ((header & 0xffff) != 0x4f45) {
            throw new ParseException("Expected object header. Got 0x" + Integer.toHexString(header), parcel);
        }
        int end = start + size;
        if (end < start || end > parcel.dataSize()) {
            throw new ParseException("Size read is invalid start=" + start + " end=" + end, parcel);
        }
        return end;
    }

    /** Rejects a fixed-width field whose declared size is not the expected 4 or 8 bytes. */
    public static void validateFieldSize(Parcel parcel, int header, int expected) {
        int size = readSize(parcel, header);
        if (size != expected) {
            throw new ParseException("Expected size " + expected + " got " + size + " (0x" + Integer.toHexString(size) + ")", parcel);
        }
    }

    /** Skips a field the reader does not know, by its declared size. */
    public static void skipUnknownField(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    /** Reads a variable-size field with reader, then moves to the field's end; size 0 gives null. */
    private static <T> T readField(Parcel parcel, int header, Function<Parcel, T> reader) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        T value = reader.apply(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    /** Writes a non-null value as field id with writer, its size patched in after it. */
    private static <T> void writeField(Parcel parcel, int id, T value, BiConsumer<Parcel, T> writer) {
        if (value == null) {
            return;
        }
        parcel.writeInt(0xffff0000 | id);
        parcel.writeInt(0);
        int start = parcel.dataPosition();
        writer.accept(parcel, value);
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static String readString(Parcel parcel, int header) {
        return readField(parcel, header, Parcel::readString);
    }

    public static void writeString(Parcel parcel, int id, String value) {
        writeField(parcel, id, value, Parcel::writeString);
    }

    public static ArrayList<String> readStringList(Parcel parcel, int header) {
        return readField(parcel, header, Parcel::createStringArrayList);
    }

    public static void writeStringList(Parcel parcel, int id, List<String> value) {
        writeField(parcel, id, value, Parcel::writeStringList);
    }

    public static Bundle readBundle(Parcel parcel, int header) {
        return readField(parcel, header, p -> p.readBundle());
    }

    public static void writeBundle(Parcel parcel, int id, Bundle value) {
        writeField(parcel, id, value, Parcel::writeBundle);
    }

    public static IBinder readIBinder(Parcel parcel, int header) {
        return readField(parcel, header, Parcel::readStrongBinder);
    }

    public static void writeIBinder(Parcel parcel, int id, IBinder value) {
        writeField(parcel, id, value, Parcel::writeStrongBinder);
    }

    /** Reads a nested object with its creator; the result takes the type it is assigned to. */
    @SuppressWarnings("unchecked")
    public static <T> T readParcelable(Parcel parcel, int header, Parcelable.Creator creator) {
        return readField(parcel, header, p -> (T) creator.createFromParcel(p));
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
        writeField(parcel, id, value, (p, v) -> v.writeToParcel(p, flags));
    }

    /** Writes one object with no field header, as a list element: 1 then the object. */
    public static void writeParcelable(Parcel parcel, Parcelable value, int flags) {
        parcel.writeTypedObject(value, flags);
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] readTypedArray(Parcel parcel, int header, Parcelable.Creator creator) {
        return readField(parcel, header, p -> (T[]) p.createTypedArray(creator));
    }

    public static <T extends Parcelable> void writeTypedArray(Parcel parcel, int id, T[] value, int flags) {
        writeField(parcel, id, value, (p, v) -> p.writeTypedArray(v, flags));
    }

    /** Copies the rest of in to out and returns the byte count. */
    public static long copy(InputStream in, ByteArrayOutputStream out) throws IOException {
        return in.transferTo(out);
    }

    /** Checks what the mediation bridge hands to adapters, and turns adapter results into codes. */
    public static final class Converter {
        private Converter() {
        }

        /** The listener's code: 0 internal error, 1 invalid request, 2 network error, 3 no fill. */
        public static int toErrorCode(InitResult.ErrorCode errorCode) {
            switch (errorCode) {
                case INVALID_REQUEST:
                    return 1;
                case NETWORK_ERROR:
                    return 2;
                case NO_FILL:
                    return 3;
                default:
                    return 0;
            }
        }

        /** A banner's size must be given, and be fluid or have a positive width and height. */
        public static void checkAdSize(AdSize adSize) {
            if (adSize == null || !adSize.fluid && (adSize.widthPixels <= 0 || adSize.heightPixels <= 0)) {
                throw new IllegalArgumentException("Invalid ad size");
            }
        }

        /** A request must be given. */
        public static void checkAdRequest(AdRequestParcel request) {
            if (request == null) {
                throw new IllegalArgumentException("No ad request");
            }
        }
    }
}
