/*
 * Parcels a DetectedActivity as a tagged record. writeActivity puts down a marker, a length and
 * three header-value pairs. createFromParcel reads the pairs back in any order until the end that
 * ParcelUtil.readHeader gives.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes and reads DetectedActivity in the tagged layout of ParcelUtil: type (id 1), confidence
 * (id 2) and version (id 1000).
 */
public final class ActivityCreator implements Parcelable.Creator<DetectedActivity> {

    static void writeActivity(DetectedActivity activity, Parcel parcel) {
        parcel.writeInt(-45243);
        parcel.writeInt(0);
        // The length placeholder written just above sits at start - 4 and is filled in once the
        // fields are written.
        int start = parcel.dataPosition();
        // The low 16 bits of each header are the field id that createFromParcel switches on:
        // 0x40001 gives 1 and 0x403e8 gives 1000.
        parcel.writeInt(0x40001);
        parcel.writeInt(activity.type);
        parcel.writeInt(0x40002);
        parcel.writeInt(activity.confidence);
        parcel.writeInt(0x403e8);
        parcel.writeInt(activity.version);
        int end = parcel.dataPosition();
        // Fills in the length: three 8-byte header-value pairs give end - start = 24. The position
        // then returns to end so that later writes follow the record.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    @Override
    public DetectedActivity createFromParcel(Parcel parcel) {
        int end = ParcelUtil.readHeader(parcel);
        int version = 0;
        int type = 0;
        int confidence = 0;
        // An unknown id is skipped, and a field that never appears stays 0.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (header & 0xffff) {
                case 1:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    type = parcel.readInt();
                    break;
                case 2:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    confidence = parcel.readInt();
                    break;
                case 1000:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    version = parcel.readInt();
                    break;
                default:
                    ParcelUtil.skipUnknownField(parcel, header);
            }
        }
        // A last field that ran past the record's stated length ends the read here.
        if (parcel.dataPosition() != end) {
            throw new ParcelUtil.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new DetectedActivity(version, type, confidence);
    }

    @Override
    public DetectedActivity[] newArray(int size) {
        return new DetectedActivity[size];
    }
}
