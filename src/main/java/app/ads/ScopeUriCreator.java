package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class ScopeUriCreator implements Parcelable.Creator {
    static void writeScope(ScopeUri paramScope, Parcel dest) {
        dest.writeInt(-45243);
        dest.writeInt(0);
        // pos sits just after the size placeholder, so the size written back counts only the body.
        int pos = dest.dataPosition();
        int i = paramScope.version;
        dest.writeInt(262145);
        dest.writeInt(i);
        ParcelUtil.writeString(dest, 2, paramScope.scopeUri);
        int end = dest.dataPosition();
        int actualSize = end - pos;
        // Go back and fill in the header's size placeholder
        dest.setDataPosition(pos - 4);
        dest.writeInt(actualSize);
        dest.setDataPosition(end);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtil.readHeader(parcel);
        int fieldId = 0;
        String uri = null;
        while (parcel.dataPosition() < end) {
            int sizeInfo = parcel.readInt();
            // The low 16 bits of each field header select the field; unknown fields are skipped,
            // so parcels with extra fields still read.
            int fieldSize = sizeInfo & 65535;
            switch (fieldSize) {
                case 1:
                    ParcelUtil.validateFieldSize(parcel, sizeInfo, 4);
                    fieldId = parcel.readInt();
                    break;
                case 2:
                    uri = ParcelUtil.readString(parcel, sizeInfo);
                    break;
                default:
                    ParcelUtil.skipUnknownField(parcel, sizeInfo);
                    break;
            }
        }
        // Ending past end means a field ran beyond the declared size, so the parcel is rejected.
        if (parcel.dataPosition() != end) {
            throw new ParcelUtil.ParseException("Overread allowed size end=" + end, parcel);
        }
        // If field 2 is missing, uri stays null and the constructor throws.
        return new ScopeUri(fieldId, uri);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ScopeUri[size];
    }
}
