/*
 * Reads and writes AdSize with a tagged layout. An object header carries a length that is filled
 * in after writing, then int-headed fields numbered 1 to 8 follow in constructor order, with
 * nested sizes as a typed array under field 8. Reading accepts fields in any order, skips unknown
 * ids and rejects data that runs past the declared end.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class AdSizeCreator implements Parcelable.Creator {

    /**
     * Absent fields keep 0, false or null. Version in particular is 0 unless field 1 is present,
     * whereas AdSize's own constructors use 2.
     */
    public static AdSize readAdSize(Parcel parcel) {
        int end = ParcelUtil.readHeader(parcel);
        int version = 0;
        String name = null;
        int height = 0;
        int heightPixels = 0;
        boolean fluid = false;
        int width = 0;
        int widthPixels = 0;
        AdSize[] adSizes = null;

        while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of a field header hold the field id
            switch(65535 & header) {
                case 1:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    version = parcel.readInt();
                    break;
                case 2:
                    name = ParcelUtil.readString(parcel, header);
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
                    fluid = parcel.readInt() != 0;
                    break;
                case 6:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    width = parcel.readInt();
                    break;
                case 7:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    widthPixels = parcel.readInt();
                    break;
                case 8:
                    // Nested sizes are decoded with AdSize.CREATOR, an AdSizeCreator whose
                    // createFromParcel is readAdSize.
                    adSizes = ParcelUtil.readTypedArray(parcel, header, AdSize.CREATOR);
                    break;
                default:
                    ParcelUtil.skipUnknownField(parcel, header);
            }
        }

        // A position past end means a field overran the declared length, so a ParseException is
        // thrown instead of a size being returned.
        if(parcel.dataPosition() != end) {
            throw new ParcelUtil.ParseException("Overread allowed size end=" + end, parcel);
        } else {
            return new AdSize(version, name, height, heightPixels, fluid, width, widthPixels, adSizes);
        }
    }

    static void writeAdSize(AdSize object, Parcel dest, int flags) {
        // object header; its length is patched in once all fields are written
        dest.writeInt(-45243);
        dest.writeInt(0);
        int start = dest.dataPosition();
        // field headers: size in the high 16 bits, field id in the low 16 bits
        dest.writeInt(262145);
        dest.writeInt(object.version);
        // The name has variable length, so ParcelUtil writes it given field id 2 instead of a
        // fixed header.
        ParcelUtil.writeString(dest, 2, object.name);
        // 262147 is 4 << 16 plus 3, announcing a 4-byte int for field 3, the height.
        dest.writeInt(262147);
        dest.writeInt(object.height);
        dest.writeInt(262148);
        dest.writeInt(object.heightPixels);
        // fluid is written as 1 or 0 under field 5 (262149).
        dest.writeInt(262149);
        dest.writeInt(object.fluid ? 1 : 0);
        dest.writeInt(262150);
        dest.writeInt(object.width);
        dest.writeInt(262151);
        dest.writeInt(object.widthPixels);
        ParcelUtil.writeTypedArray(dest, 8, object.adSizes, flags);
        // Overwrite the zero placeholder 4 bytes before start with the byte count of the fields,
        // then move back to end.
        int end = dest.dataPosition();
        int length = end - start;
        dest.setDataPosition(start - 4);
        dest.writeInt(length);
        dest.setDataPosition(end);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return readAdSize(parcel);
    }


    @Override
    public final Object[] newArray(int size) {
        return new AdSize[size];
    }
}
