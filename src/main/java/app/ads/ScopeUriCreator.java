/*
 * Writes and reads ScopeUri in a field-tagged layout: a header int, a byte size, then fields whose
 * tag int carries the field id in its low 16 bits. Reading walks fields up to the recorded end and
 * skips ids it does not know.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class ScopeUriCreator implements Parcelable.Creator {
    static void writeScope(ScopeUri scope, Parcel dest) {
        dest.writeInt(-45243);
        // Placeholder for the size, patched once the fields are written.
        dest.writeInt(0);
        int pos = dest.dataPosition();
        dest.writeInt(262145);
        dest.writeInt(scope.version);
        ParcelUtil.writeString(dest, 2, scope.scopeUri);
        int end = dest.dataPosition();
        // Counts only bytes after the placeholder. For example, pos 8 and end 28 store 20.
        int actualSize = end - pos;
        // Go back and fill in the header's size placeholder
        dest.setDataPosition(pos - 4);
        dest.writeInt(actualSize);
        // Restores the position so any later writes go after this object.
        dest.setDataPosition(end);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtil.readHeader(parcel);
        int version = 0;
        String uri = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            int fieldId = header & 0xffff;
            switch (fieldId) {
                case 1:
                    // Field 1 must declare exactly 4 bytes before its int is read.
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    version = parcel.readInt();
                    break;
                case 2:
                    uri = ParcelUtil.readString(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped by size, so newer writers can add fields.
                    ParcelUtil.skipUnknownField(parcel, header);
                    break;
            }
        }
        // A field whose size runs past end leaves the position beyond it, which is rejected here.
        if (parcel.dataPosition() != end) {
            throw new ParcelUtil.ParseException("Overread allowed size end=" + end, parcel);
        }
        // A missing version stays 0. A missing uri stays null and makes the constructor throw.
        return new ScopeUri(version, uri);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ScopeUri[size];
    }
}
