/*
 * Converts AdRequestParcel to and from a Parcel with a tagged-field layout. The layout is an
 * object header carrying a byte length, then one int header per field whose low 16 bits name the
 * field, followed by the value. The writer emits fields 1 to 13 in order and fills in the length
 * last. The reader consumes fields until that length is used up, accepts them in any order, and
 * leaves absent fields at their defaults. AdRequestParcel.CREATOR is an instance of this class.
 */
package app.ads;

import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class AdRequestParcelCreator implements Parcelable.Creator {

    /**
     * readHeader consumes the object header and returns the position where this object's data
     * ends; the loop below reads fields only up to that position.
     */
    public static AdRequestParcel readAdRequest(Parcel parcel) {
        int end = ParcelUtil.readHeader(parcel);
        // Defaults for fields the parcel does not contain: zero, false or null.
        int requestType = 0;
        long timestamp = 0L;
        Bundle networkExtras = null;
        int mode = 0;
        ArrayList<String> keywords = null;
        boolean matched = false;
        int sourceType = 0;
        boolean isTest = false;
        String contentUrl = null;
        AdSizeParcel extraInfo = null;
        Location location = null;
        String pageUrl = null;
        Bundle customExtras = null;

        while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of a field header hold the field id
            switch(65535 & header) {
                case 1:
                    // Each fixed-size field has the size in its header checked against the
                    // expected byte count before the value is read. That count is 4 for ints and
                    // booleans and 8 for the long timestamp.
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    requestType = parcel.readInt();
                    break;
                case 2:
                    ParcelUtil.validateFieldSize(parcel, header, 8);
                    timestamp = parcel.readLong();
                    break;
                case 3:
                    networkExtras = ParcelUtil.readBundle(parcel, header);
                    break;
                case 4:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    mode = parcel.readInt();
                    break;
                case 5:
                    keywords = ParcelUtil.readStringList(parcel, header);
                    break;
                case 6:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    // Booleans travel as ints, and any nonzero value reads as true.
                    matched = parcel.readInt() != 0;
                    break;
                case 7:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    sourceType = parcel.readInt();
                    break;
                case 8:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    isTest = parcel.readInt() != 0;
                    break;
                case 9:
                    contentUrl = ParcelUtil.readString(parcel, header);
                    break;
                case 10:
                    extraInfo = ParcelUtil.readParcelable(parcel, header, AdSizeParcel.CREATOR);
                    break;
                case 11:
                    location = ParcelUtil.readParcelable(parcel, header, Location.CREATOR);
                    break;
                case 12:
                    pageUrl = ParcelUtil.readString(parcel, header);
                    break;
                case 13:
                    customExtras = ParcelUtil.readBundle(parcel, header);
                    break;
                default:
                    // Unknown field ids are skipped, so a parcel that carries additional fields
                    // still reads.
                    ParcelUtil.skipUnknownField(parcel, header);
            }
        }

        // A field that read past the declared end leaves the position beyond it, and a
        // ParseException is thrown instead of returning an object.
        if(parcel.dataPosition() != end) {
            throw new ParcelUtil.ParseException("Overread allowed size end=" + end, parcel);
        } else {
            return new AdRequestParcel(requestType, timestamp, networkExtras, mode, keywords, matched, sourceType, isTest, contentUrl, extraInfo, location, pageUrl, customExtras);
        }
    }

    static void writeAdRequest(app.ads.AdRequestParcel parcelable, Parcel source, int flags) {
        // object header; its length is patched in once all fields are written
        source.writeInt(-45243);
        source.writeInt(0);
        int start = source.dataPosition();
        // field headers: size in the high 16 bits, field id in the low 16 bits
        source.writeInt(262145);
        source.writeInt(parcelable.requestType);
        // 524290 is 8 << 16 plus 2, so it announces an 8-byte long for field 2; 262145 above is 4
        // << 16 plus 1.
        source.writeInt(524290);
        source.writeLong(parcelable.timestamp);
        // Variable-size fields are written by ParcelUtil helpers, which are given the field id
        // (here 3) instead of a literal header.
        ParcelUtil.writeBundle(source, 3, parcelable.networkExtras);
        source.writeInt(262148);
        source.writeInt(parcelable.mode);
        ParcelUtil.writeStringList(source, 5, parcelable.keywords);
        source.writeInt(262150);
        source.writeInt(parcelable.matched ? 1 : 0);
        source.writeInt(262151);
        source.writeInt(parcelable.sourceType);
        source.writeInt(262152);
        source.writeInt(parcelable.isTest ? 1 : 0);
        ParcelUtil.writeString(source, 9, parcelable.contentUrl);
        ParcelUtil.writeParcelable(source, 10, parcelable.extraInfo, flags);
        ParcelUtil.writeParcelable(source, 11, parcelable.location, flags);
        ParcelUtil.writeString(source, 12, parcelable.pageUrl);
        ParcelUtil.writeBundle(source, 13, parcelable.customExtras);
        // The length counts only the bytes after the two header ints. For example, fields that
        // took 200 bytes give 200.
        int end = source.dataPosition();
        int length = end - start;
        // Step back 4 bytes to the placeholder written as 0 and overwrite it with the length. Then
        // return to end so that later writes land after this object and not over its fields.
        source.setDataPosition(start - 4);
        source.writeInt(length);
        source.setDataPosition(end);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return readAdRequest(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AdRequestParcel[size];
    }
}
