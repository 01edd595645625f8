/*
 * Serializes AdResponseParcel to a Parcel and back in a tagged, length-prefixed layout.
 * writeAdData writes a magic int and a placeholder length, then each field as a header int
 * followed by its value, or hands strings and string lists to ParcelUtil with their field id.
 * After the fields it back-patches the length. readAdData walks headers up to the end position it
 * gets from ParcelUtil.readHeader and dispatches on each header's field id. It builds the object
 * from the fields it found, keeping defaults for absent ones, and the Parcelable.Creator methods
 * delegate to it.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Reads and writes AdResponseParcel in a tagged layout: a magic int, a byte length, then fields
 * that each start with a size/id header.
 */
public final class AdDataCreator implements Parcelable.Creator {

    static void writeAdData(AdResponseParcel adRequestParcel, Parcel parcel) {
        parcel.writeInt(-45243); // magic
        // Placeholder only; the real byte count is known once every field is written and is
        // patched in at the end of this method.
        parcel.writeInt(0); // length
        // offset is the position just after the length int, so the stored length counts field
        // bytes only, not the magic or the length itself.
        int offset = parcel.dataPosition();
        // each field header holds the field size in the upper 16 bits and the field id in the lower 16 bits
        int versionCode = adRequestParcel.version;
        // 0x40001 means size 4, id 1. The other fixed-size headers follow the same pattern:
        // 0x80007 is size 8 (a long) with id 7, and 0x40012 is size 4 with id 18.
        parcel.writeInt(0x40001);
        parcel.writeInt(versionCode);
        ParcelUtil.writeString(parcel, 2, adRequestParcel.url);
        ParcelUtil.writeString(parcel, 3, adRequestParcel.body);
        ParcelUtil.writeStringList(parcel, 4, adRequestParcel.keywords);
        parcel.writeInt(0x40005);
        parcel.writeInt(adRequestParcel.resultCode);
        ParcelUtil.writeStringList(parcel, 6, adRequestParcel.excludedIds);
        long timeoutMillis = adRequestParcel.timeoutMillis;
        parcel.writeInt(0x80007);
        parcel.writeLong(timeoutMillis);
        boolean mediationEnabled = adRequestParcel.testMode;
        parcel.writeInt(0x40008);
        // Booleans go out as a 4-byte int, 1 or 0, and the reader treats any nonzero value as
        // true.
        parcel.writeInt(mediationEnabled ? 1 : 0);
        long refreshMillis = adRequestParcel.refreshMillis;
        parcel.writeInt(0x80009);
        parcel.writeLong(refreshMillis);
        ParcelUtil.writeStringList(parcel, 10, adRequestParcel.trackingIds);
        long expiryMillis = adRequestParcel.expiryMillis;
        parcel.writeInt(0x8000b);
        parcel.writeLong(expiryMillis);
        int adSizeCode = adRequestParcel.adSizeCode;
        parcel.writeInt(0x4000c);
        parcel.writeInt(adSizeCode);
        // Matching between writer and reader is by id alone: field 13 is read back into the
        // reader's sizeString slot and field 19 into extraJson.
        ParcelUtil.writeString(parcel, 13, adRequestParcel.contentUrl);
        long lastUpdated = adRequestParcel.lastUpdated;
        parcel.writeInt(0x8000e);
        parcel.writeLong(lastUpdated);
        ParcelUtil.writeString(parcel, 15, adRequestParcel.hostName);
        ParcelUtil.writeString(parcel, 19, adRequestParcel.locale);
        boolean customRendering = adRequestParcel.debugMode;
        parcel.writeInt(0x40012);
        parcel.writeInt(customRendering ? 1 : 0);
        ParcelUtil.writeString(parcel, 21, adRequestParcel.userAgent);
        boolean isPrerendered = adRequestParcel.fullScreen;
        // Id 23 is written before id 22, and 25 before 24. The reader dispatches each header by
        // its id, so the order of fields in the parcel does not matter.
        parcel.writeInt(0x40017);
        parcel.writeInt(isPrerendered ? 1 : 0);
        boolean isNative = adRequestParcel.verbose;
        parcel.writeInt(0x40016);
        parcel.writeInt(isNative ? 1 : 0);
        boolean isCustomClose = adRequestParcel.nativeAllowed;
        parcel.writeInt(0x40019);
        parcel.writeInt(isCustomClose ? 1 : 0);
        boolean isBackground = adRequestParcel.interstitial;
        parcel.writeInt(0x40018);
        parcel.writeInt(isBackground ? 1 : 0);
        // Back-patch example: if offset is 8 and writing ends at 120, length 112 goes to position
        // 4 (offset - 4). The position then returns to 120 so later writes append after this
        // block.
        int dataPosition = parcel.dataPosition();
        int length = dataPosition - offset;
        parcel.setDataPosition(offset - 4);
        parcel.writeInt(length);
        parcel.setDataPosition(dataPosition);
    }

    /**
     * Any field missing from the parcel keeps the default below (null, 0, 0L or false), so a block
     * that carries only some ids still yields an object.
     */
    public static AdResponseParcel readAdData(Parcel parcel) {
        String extraJson = null;
        boolean isBackground = false;
        boolean isPrerendered = false;
        boolean isNative = false;
        boolean isCustomClose = false;
        String hostName = null;
        String url = null;
        String body = null;
        boolean mediationEnabled = false;
        boolean customRendering = false;
        // end marks where this block's fields stop; both the loop condition and the overread check
        // after the loop depend on it.
        int end = ParcelUtil.readHeader(parcel);
        int versionCode = 0;
        ArrayList<String> impressionUrls = null;
        int maximumWebResourceCacheBytes = 0;
        ArrayList<String> clickUrls = null;
        long expiryMillis = 0L;
        long lastUpdated = 0L;
        ArrayList<String> extraUrls = null;
        long refreshMillis = 0L;
        int adSizeCode = 0;
        String sizeString = null;
        long timeoutMillis = 0L;
        String trackingJson = null;

        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits pick the field, so header 0x80007 dispatches to case 7. The
            // size in the high bits is left to the ParcelUtil helpers, which receive the whole
            // header.
            switch (header & '\uffff') {
                case 1:
                    // Fixed-size fields pass the header and the expected byte count (4 for an int,
                    // 8 for a long) to validateFieldSize before the raw read.
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    versionCode = parcel.readInt();
                    break;
                case 2:
                    url = ParcelUtil.readString(parcel, header);
                    break;
                case 3:
                    body = ParcelUtil.readString(parcel, header);
                    break;
                case 4:
                    clickUrls = ParcelUtil.readStringList(parcel, header);
                    break;
                case 5:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    maximumWebResourceCacheBytes = parcel.readInt();
                    break;
                case 6:
                    impressionUrls = ParcelUtil.readStringList(parcel, header);
                    break;
                case 7:
                    ParcelUtil.validateFieldSize(parcel, header, 8);
                    timeoutMillis = parcel.readLong();
                    break;
                case 8:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    if (parcel.readInt() != 0) {
                        mediationEnabled = true;
                    } else {
                        mediationEnabled = false;
                    }
                    break;
                case 9:
                    ParcelUtil.validateFieldSize(parcel, header, 8);
                    refreshMillis = parcel.readLong();
                    break;
                case 10:
                    extraUrls = ParcelUtil.readStringList(parcel, header);
                    break;
                case 11:
                    ParcelUtil.validateFieldSize(parcel, header, 8);
                    expiryMillis = parcel.readLong();
                    break;
                case 12:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    adSizeCode = parcel.readInt();
                    break;
                case 13:
                    sizeString = ParcelUtil.readString(parcel, header);
                    break;
                case 14:
                    ParcelUtil.validateFieldSize(parcel, header, 8);
                    lastUpdated = parcel.readLong();
                    break;
                case 15:
                    hostName = ParcelUtil.readString(parcel, header);
                    break;
                case 16:
                case 17:
                case 20:
                default:
                    // Ids 16, 17 and 20, which writeAdData never emits, and any unknown id go to
                    // skipUnknownField instead of failing the read.
                    ParcelUtil.skipUnknownField(parcel, header);
                    break;
                case 18:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    if (parcel.readInt() != 0) {
                        customRendering = true;
                    } else {
                        customRendering = false;
                    }
                    break;
                case 19:
                    extraJson = ParcelUtil.readString(parcel, header);
                    break;
                case 21:
                    trackingJson = ParcelUtil.readString(parcel, header);
                    break;
                case 22:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    if (parcel.readInt() != 0) {
                        isNative = true;
                    } else {
                        isNative = false;
                    }
                    break;
                case 23:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    if (parcel.readInt() != 0) {
                        isPrerendered = true;
                    } else {
                        isPrerendered = false;
                    }
                    break;
                case 24:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    if (parcel.readInt() != 0) {
                        isBackground = true;
                    } else {
                        isBackground = false;
                    }
                    break;
                case 25:
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    if (parcel.readInt() != 0) {
                        isCustomClose = true;
                    } else {
                        isCustomClose = false;
                    }
            }
        }

        // The loop exits only once the position is at or past end, so inequality here means a read
        // ran beyond the block, and the whole parse fails with ParseException.
        if (parcel.dataPosition() != end) {
            throw new ParcelUtil.ParseException("Overread allowed size end=" + end, parcel);
        } else {
            // The arguments are positional, so their order must match the AdResponseParcel
            // constructor's parameter order.
            return new AdResponseParcel(versionCode, url, body, clickUrls, maximumWebResourceCacheBytes,
                    impressionUrls, timeoutMillis, mediationEnabled, refreshMillis, extraUrls,
                    expiryMillis, adSizeCode, sizeString, lastUpdated, hostName, customRendering, extraJson,
                    trackingJson, isNative, isPrerendered, isBackground, isCustomClose);
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return readAdData(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a typed AdResponseParcel array of the requested size with every slot null.
        return new AdResponseParcel[size];
    }
}
