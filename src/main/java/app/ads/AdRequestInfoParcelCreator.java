/*
 * Encodes and decodes AdRequestInfoParcel as a tagged-field record: a header int, the byte length
 * of the fields, then entries each tagged with an int whose low 16 bits are the field id.
 * writeRequestInfo emits ids 1 to 16 in order and fills in the length afterwards. readRequestInfo
 * loops over entries until the recorded end and dispatches on the id, so entry order does not
 * matter and unknown ids are passed over. createFromParcel routes the platform's
 * Parcelable.Creator calls to the reader.
 */
package app.ads;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class AdRequestInfoParcelCreator implements Parcelable.Creator {
    /**
     * Expects the parcel to sit at a record header. Fields missing from the record keep the
     * defaults below (null, 0, false), and if an id appears twice the later value wins.
     */
    public static AdRequestInfoParcel readRequestInfo(Parcel parcel) {
        // end is an absolute data position rather than a length, because the loop compares
        // dataPosition against it directly.
        int end = ParcelUtil.readHeader(parcel);
        int version = 0;
        Bundle extras = null;
        AdRequestParcel adSlot = null;
        AdSize adSize = null;
        String callerPackage = null;
        ApplicationInfo appInfo = null;
        PackageInfo packageInfo = null;
        String adUnitId = null;
        String contentUrl = null;
        String trackingId = null;
        SdkVersionParcel adSizeParcel = null;
        Bundle appSettings = null;
        int sourceType = 0;
        ArrayList<String> keywords = null;
        Bundle targetingBundle = null;
        boolean testMode = false;
        while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch(header & 65535) {
                case 1: {
                    // Checks that the entry declares exactly 4 bytes before reading the int, which
                    // matches the size the writer puts in the tag for id 1.
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    version = parcel.readInt();
                    break;
                }

                case 2: {
                    extras = ParcelUtil.readBundle(parcel, header);
                    break;
                }

                case 3: {
                    adSlot = ParcelUtil.readParcelable(parcel, header, AdRequestParcel.CREATOR);
                    break;
                }

                case 4: {
                    adSize = ParcelUtil.readParcelable(parcel, header, AdSize.CREATOR);
                    break;
                }

                case 5: {
                    callerPackage = ParcelUtil.readString(parcel, header);
                    break;
                }

                case 6: {
                    appInfo = ParcelUtil.readParcelable(parcel, header, ApplicationInfo.CREATOR);
                    break;
                }

                case 7: {
                    packageInfo = ParcelUtil.readParcelable(parcel, header, PackageInfo.CREATOR);
                    break;
                }

                case 8: {
                    adUnitId = ParcelUtil.readString(parcel, header);
                    break;
                }

                case 9: {
                    contentUrl = ParcelUtil.readString(parcel, header);
                    break;
                }

                case 10: {
                    trackingId = ParcelUtil.readString(parcel, header);
                    break;
                }

                case 11: {
                    adSizeParcel = ParcelUtil.readParcelable(parcel, header, SdkVersionParcel.CREATOR);
                    break;
                }

                case 12: {
                    appSettings = ParcelUtil.readBundle(parcel, header);
                    break;
                }

                case 13: {
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    sourceType = parcel.readInt();
                    break;
                }

                case 14: {
                    keywords = ParcelUtil.readStringList(parcel, header);
                    break;
                }

                case 15: {
                    targetingBundle = ParcelUtil.readBundle(parcel, header);
                    break;
                }

                case 16: {
                    ParcelUtil.validateFieldSize(parcel, header, 4);
                    // Any non-zero int reads as true; the writer emits only 1 or 0.
                    testMode = parcel.readInt() != 0;
                    break;
                }

                default: {
                    // Unknown ids are skipped rather than rejected, so a record carrying extra
                    // fields still reads.
                    ParcelUtil.skipUnknownField(parcel, header);
                    break;
                }
            }
        }

        // The loop stops once the position reaches or passes end, so a mismatch means the last
        // entry ran past the recorded length; e.g. end 200 with a final entry finishing at 204
        // throws.
        if(parcel.dataPosition() != end) {
            throw new ParcelUtil.ParseException("Overread allowed size end=" + end, parcel);
        }

        // The full constructor is used so the version, sourceType and keywords read from the
        // parcel are kept.
        return new AdRequestInfoParcel(version, extras, adSlot, adSize, callerPackage, appInfo, packageInfo, adUnitId, contentUrl, trackingId, adSizeParcel, appSettings, sourceType, keywords, targetingBundle, testMode);
    }

    /**
     * The flags are forwarded only to nested parcelables; the plain int and boolean fields are
     * written inline with their tag.
     */
    static void writeRequestInfo(AdRequestInfoParcel info, Parcel parcel, int flags) {
        // object header; its length is filled in after all fields are written
        parcel.writeInt(-45243);
        // Placeholder for the length, overwritten at the end once the fields are written.
        parcel.writeInt(0);
        // start marks the first field byte, so the stored length excludes the two header ints.
        int start = parcel.dataPosition();
        int version = info.version;
        // (4 << 16) | 1: a 4-byte field with id 1, the form validateFieldSize(…, 4) expects on read.
        // 262157 and 262160 do the same for ids 13 and 16.
        parcel.writeInt(262145);
        parcel.writeInt(version);
        ParcelUtil.writeBundle(parcel, 2, info.extras);
        ParcelUtil.writeParcelable(parcel, 3, info.adSlot, flags);
        ParcelUtil.writeParcelable(parcel, 4, info.adSize, flags);
        ParcelUtil.writeString(parcel, 5, info.callerPackage);
        ParcelUtil.writeParcelable(parcel, 6, info.appInfo, flags);
        ParcelUtil.writeParcelable(parcel, 7, info.packageInfo, flags);
        ParcelUtil.writeString(parcel, 8, info.adUnitId);
        ParcelUtil.writeString(parcel, 9, info.contentUrl);
        ParcelUtil.writeString(parcel, 10, info.trackingId);
        ParcelUtil.writeParcelable(parcel, 11, info.adSizeParcel, flags);
        ParcelUtil.writeBundle(parcel, 12, info.appSettings);
        int sourceType = info.sourceType;
        parcel.writeInt(262157);
        parcel.writeInt(sourceType);
        ParcelUtil.writeStringList(parcel, 14, info.keywords);
        ParcelUtil.writeBundle(parcel, 15, info.targetingBundle);
        boolean testMode = info.testMode;
        parcel.writeInt(262160);
        parcel.writeInt(testMode ? 1 : 0);
        // Goes back to the placeholder 4 bytes before start and writes the length, then restores
        // the position to end so later writes append after this record; e.g. start 8 and end 128
        // writes 120 at position 4.
        int end = parcel.dataPosition();
        int length = end - start;
        parcel.setDataPosition(start - 4);
        parcel.writeInt(length);
        parcel.setDataPosition(end);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Delegates to the same reader that static callers use.
        return AdRequestInfoParcelCreator.readRequestInfo(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns an array of nulls of the requested size, as the Creator contract for arrays
        // expects.
        return new AdRequestInfoParcel[size];
    }
}
