package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class AdInfoCreator implements Parcelable.Creator {
    /**
     * Writes a placeholder length, then the fields, then seeks back and overwrites the
     * placeholder. With fields starting at 8 and ending at 68, 60 is written at 4 and the position
     * returns to 68.
     */
    static void writeFields(AdInfo info, Parcel parcel) {
        parcel.writeInt(-45243);
        parcel.writeInt(0);
        int start = parcel.dataPosition();
        int version = info.version;
        parcel.writeInt(262145);
        parcel.writeInt(version);
        ParcelUtil.Helper.writeString(parcel, 2, info.first);
        ParcelUtil.Helper.writeString(parcel, 3, info.second);
        ParcelUtil.Helper.writeString(parcel, 4, info.third);
        ParcelUtil.Helper.writeString(parcel, 5, info.fourth);
        ParcelUtil.Helper.writeString(parcel, 6, info.fifth);
        ParcelUtil.Helper.writeString(parcel, 7, info.sixth);
        ParcelUtil.Helper.writeString(parcel, 8, info.seventh);
        int end = parcel.dataPosition();
        int size = end - start;
        parcel.setDataPosition(start - 4);
        parcel.writeInt(size);
        parcel.setDataPosition(end);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned value is compared with dataPosition, so it acts as the end position of this
        // object.
        int size = ParcelUtil.Helper.readHeader(parcel);
        int version = 0;
        String first = null, second = null, third = null, fourth = null, fifth = null, sixth = null, seventh = null;

        while (parcel.dataPosition() < size) {
            int header = parcel.readInt();
            // The low 16 bits of each header pick the field. Absent fields keep null or version 0.
            switch (header & 0xffff) {
                case 1: ParcelUtil.Helper.checkSize(parcel, header, 4); version = parcel.readInt(); break;
                case 2: first = ParcelUtil.Helper.readString(parcel, header); break;
                case 3: second = ParcelUtil.Helper.readString(parcel, header); break;
                case 4: third = ParcelUtil.Helper.readString(parcel, header); break;
                case 5: fourth = ParcelUtil.Helper.readString(parcel, header); break;
                case 6: fifth = ParcelUtil.Helper.readString(parcel, header); break;
                case 7: sixth = ParcelUtil.Helper.readString(parcel, header); break;
                case 8: seventh = ParcelUtil.Helper.readString(parcel, header); break;
                // Unknown fields are skipped so data with extra fields still reads.
                default: ParcelUtil.Helper.skipUnknownField(parcel, header); break;
            }
        }
        // Reading past the recorded end means the length and fields disagree.
        if (parcel.dataPosition() != size) {
            throw new AdRequest.ParcelException("Overread allowed size end=" + size, parcel);
        }
        return new AdInfo(version, first, second, third, fourth, fifth, sixth, seventh);
    }

    @Override
    public final Object[] newArray(int i) { return new AdInfo[i]; }
}
