/*
 * Writes an AdSizeParcel into a Parcel as a tagged field stream and rebuilds it from one. The
 * writer puts down an object header with a length slot, then each of the fifteen fields as a
 * header int followed by its value (strings via ParcelUtil), and finally patches the length. The
 * reader walks headers until the object end, dispatching on field id, so field order does not
 * matter to it. Fields missing from the stream keep their defaults of 0 or null.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class AdSizeParcelCreator implements Parcelable.Creator {
    /**
     * Field ids 1 to 15 written here must match the cases in createFromParcel, and each int
     * field's header must carry size 4 for validateFieldSize to accept it on read.
     */
    static void
    writeAdSizeToParcel(AdSizeParcel q, Parcel parcel) {
        // Object header; the length written as 0 is patched at the end.
        parcel.writeInt(-45243);
        parcel.writeInt(0);
        // marker is the position just after the length slot, so the slot itself sits at marker - 4
        // and the byte count is measured from here.
        int marker = parcel.dataPosition();
        // Int field headers are (size 4 << 16) | field id.
        int version = q.version;
        // For example 262145 = (4 << 16) | 1, the header for field 1, version.
        parcel.writeInt(262145);
        parcel.writeInt(version);
        int width = q.width;
        parcel.writeInt(262146);
        parcel.writeInt(width);
        int height = q.height;
        parcel.writeInt(262147);
        parcel.writeInt(height);
        int heightPixels = q.heightPixels;
        parcel.writeInt(262148);
        parcel.writeInt(heightPixels);
        int widthPixels = q.widthPixels;
        parcel.writeInt(262149);
        parcel.writeInt(widthPixels);
        int sizeType = q.sizeType;
        parcel.writeInt(262150);
        parcel.writeInt(sizeType);
        int sizeFlags = q.sizeFlags;
        parcel.writeInt(262151);
        parcel.writeInt(sizeFlags);
        int sizeOptions = q.sizeOptions;
        parcel.writeInt(262152);
        parcel.writeInt(sizeOptions);
        int minSize = q.minSize;
        parcel.writeInt(262153);
        parcel.writeInt(minSize);
        // String fields 10, 12 and 15 go through ParcelUtil, which writes their own header, so no
        // size-4 header is written here.
        ParcelUtil.writeString(parcel, 10, q.sizeName);
        int maxHeight = q.maxHeight;
        parcel.writeInt(262155);
        parcel.writeInt(maxHeight);
        ParcelUtil.writeString(parcel, 12, q.sizeLabel);
        int maxWidth = q.maxWidth;
        parcel.writeInt(262157);
        parcel.writeInt(maxWidth);
        int adSizeFlags = q.adSizeFlags;
        parcel.writeInt(262158);
        parcel.writeInt(adSizeFlags);
        ParcelUtil.writeString(parcel, 15, q.sizeTag);
        int end;
        // length covers only the field bytes after the slot; for instance if the fields end 180
        // bytes past marker, 180 is stored.
        int length = (end = parcel.dataPosition()) - marker;
        // Seeking back to marker - 4 overwrites the 0 placeholder with the real length.
        parcel.setDataPosition(marker - 4);
        parcel.writeInt(length);
        // Restoring the position to end lets later writes append after this object rather than
        // overwrite it.
        parcel.setDataPosition(end);
    }

    @Override
	public Object createFromParcel(Parcel parcel) {
        // Defaults used when a field id is absent from the stream, such as data from a writer that
        // leaves some fields out.
        int version = 0;
        int width = 0;
        int height = 0;
        int heightPixels = 0;
        int widthPixels = 0;
        int sizeType = 0;
        int sizeFlags = 0;
        int sizeOptions = 0;
        int minSize = 0;
        String sizeName = null;
        int maxHeight = 0;
        String sizeLabel = null;
        int maxWidth = 0;
        int adSizeFlags = 0;
        String sizeTag = null;
        // end is the position at which this object's fields stop, as returned by
        // ParcelUtil.readHeader.
        int end = ParcelUtil.readHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of a field header hold the field id.
            switch (header & 0xffff) {
                case 1:
                    // Checks that the header's size part is 4 before reading the int, so a
                    // mismatched field cannot shift the read position silently.
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    version = parcel.readInt();
                    break;
                case 2:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    width = parcel.readInt();
                    break;
                case 3:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    height = parcel.readInt();
                    break;
                case 4:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    heightPixels = parcel.readInt();
                    break;
                case 5:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    widthPixels = parcel.readInt();
                    break;
                case 6:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    sizeType = parcel.readInt();
                    break;
                case 7:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    sizeFlags = parcel.readInt();
                    break;
                case 8:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    sizeOptions = parcel.readInt();
                    break;
                case 9:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    minSize = parcel.readInt();
                    break;
                case 10:
                    sizeName = ParcelUtil.readString(parcel, header);
                    break;
                case 11:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    maxHeight = parcel.readInt();
                    break;
                case 12:
                    sizeLabel = ParcelUtil.readString(parcel, header);
                    break;
                case 13:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    maxWidth = parcel.readInt();
                    break;
                case 14:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    adSizeFlags = parcel.readInt();
                    break;
                case 15:
                    sizeTag = ParcelUtil.readString(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped rather than rejected, so a stream with extra fields
                    // still parses.
                    ParcelUtil.skipUnknownField(parcel, header);
                    break;
            }
        }
        // If the last field read ran past end, the stream and its length disagree, and parsing
        // fails instead of returning a partial object.
        if (parcel.dataPosition() != end) {
            throw new ParcelUtil.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new AdSizeParcel(version, width, height, heightPixels, widthPixels,
                sizeType, sizeFlags, sizeOptions, minSize, sizeName, maxHeight,
                sizeLabel, maxWidth, adSizeFlags, sizeTag);
    }

    @Override
	public Object[] newArray(int size) {
        // Lets the Parcelable machinery build typed arrays of AdSizeParcel.
        return new AdSizeParcel[size];
    }
}
