/*
 * Serializes and deserializes AdInfo as a length-prefixed block of tagged fields. writeFields
 * emits a marker, a size slot, and then each field preceded by a header. createFromParcel walks
 * those headers, dispatching on their low 16 bits, until it reaches the recorded end position.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class AdInfoCreator implements Parcelable.Creator {
    static void writeFields(AdInfo info, Parcel parcel) {
        parcel.writeInt(-45243);
        // Placeholder for the block size, overwritten once all fields are written and the real
        // length is known.
        parcel.writeInt(0);
        int start = parcel.dataPosition();
        int version = info.version;
        parcel.writeInt(262145);
        parcel.writeInt(version);
        ParcelUtil.writeString(parcel, 2, info.first);
        ParcelUtil.writeString(parcel, 3, info.second);
        ParcelUtil.writeString(parcel, 4, info.third);
        ParcelUtil.writeString(parcel, 5, info.fourth);
        ParcelUtil.writeString(parcel, 6, info.fifth);
        ParcelUtil.writeString(parcel, 7, info.sixth);
        ParcelUtil.writeString(parcel, 8, info.seventh);
        int end = parcel.dataPosition();
        int size = end - start;
        // Seeks back to the placeholder just before start and fills in the byte count, then
        // returns to end so later writes append after the block; for example, fields spanning
        // positions 100 to 148 store 48.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(size);
        parcel.setDataPosition(end);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int size = ParcelUtil.readHeader(parcel);
        int version = 0;
        String first = null, second = null, third = null, fourth = null, fifth = null, sixth = null, seventh = null;

        // Missing fields keep their defaults of version 0 and null strings. Unknown ids are
        // skipped, so the reader tolerates extra fields.
        while (parcel.dataPosition() < size) {
            int header = parcel.readInt();
            switch (header & 0xffff) {
                case 1: ParcelUtil.validateFieldSize(parcel, header, 4); version = parcel.readInt(); break;
                case 2: first = ParcelUtil.readString(parcel, header); break;
                case 3: second = ParcelUtil.readString(parcel, header); break;
                case 4: third = ParcelUtil.readString(parcel, header); break;
                case 5: fourth = ParcelUtil.readString(parcel, header); break;
                case 6: fifth = ParcelUtil.readString(parcel, header); break;
                case 7: sixth = ParcelUtil.readString(parcel, header); break;
                case 8: seventh = ParcelUtil.readString(parcel, header); break;
                default: ParcelUtil.skipUnknownField(parcel, header); break;
            }
        }
        // Reading past the recorded end means a field ran beyond the block, so the parse fails
        // instead of returning partial data.
        if (parcel.dataPosition() != size) {
            throw new ParcelUtil.ParseException("Overread allowed size end=" + size, parcel);
        }
        return new AdInfo(version, first, second, third, fourth, fifth, sixth, seventh);
    }

    @Override
    public final Object[] newArray(int i) { return new AdInfo[i]; }
}
