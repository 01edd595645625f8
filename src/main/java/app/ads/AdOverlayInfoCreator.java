/*
 * Converts AdOverlayInfo to and from a Parcel using the same tagged-field block as the layout
 * creator. The writer emits ids 1 to 17: plain ints carry inline headers, while strings, nested
 * parcelables and binders go through ParcelUtil. Object references are wrapped as binders. The
 * reader starts from defaults, fills each field whose id appears, skips unknown ids and then calls
 * the decoding constructor.
 */
package app.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class AdOverlayInfoCreator implements Parcelable.Creator {
  static void writeOverlayInfo(AdOverlayInfo param, Parcel parcel, int flags) {
    parcel.writeInt(-45243);
    parcel.writeInt(0);
    int sizeReference = parcel.dataPosition();

    int version = param.version;
    // Id 1 in the low 16 bits, 4 bytes of payload.
    parcel.writeInt(0x40001);
    parcel.writeInt(version);

    // The flags are passed on to nested parcelables.
    ParcelUtil.writeParcelable(parcel, 2, param.overlayConfig, flags);
    ParcelUtil.writeIBinder(parcel, 3, ObjectWrapper.wrap(param.contentView).asBinder());
    ParcelUtil.writeIBinder(parcel, 4, ObjectWrapper.wrap(param.overlayController).asBinder());
    ParcelUtil.writeIBinder(parcel, 5, ObjectWrapper.wrap(param.overlayListener).asBinder());
    ParcelUtil.writeIBinder(parcel, 6, ObjectWrapper.wrap(param.eventListener).asBinder());
    ParcelUtil.writeString(parcel, 7, param.url);

    boolean useCustomClose = param.useCustomClose;
    // Booleans travel as a 4-byte int: 1 for true, 0 for false.
    parcel.writeInt(0x40008);
    parcel.writeInt(useCustomClose ? 1 : 0);

    ParcelUtil.writeString(parcel, 9, param.baseUrl);
    ParcelUtil.writeIBinder(parcel, 10, ObjectWrapper.wrap(param.lifecycleCallbacks).asBinder());

    int orientation = param.orientation;
    // Headers 0x4000B and 0x4000C carry ids 11 and 12.
    parcel.writeInt(0x4000B);
    parcel.writeInt(orientation);

    int overlayType = param.overlayType;
    parcel.writeInt(0x4000C);
    parcel.writeInt(overlayType);

    ParcelUtil.writeString(parcel, 13, param.contentHtml);
    ParcelUtil.writeParcelable(parcel, 14, param.adSize, flags);
    ParcelUtil.writeIBinder(parcel, 15, ObjectWrapper.wrap(param.pingTracker).asBinder());
    // Id 17 comes before id 16; the reader dispatches by id, not position, so the order of fields
    // does not matter.
    ParcelUtil.writeParcelable(parcel, 17, param.interstitialProperties, flags);
    ParcelUtil.writeString(parcel, 16, param.callingPackage);

    int endReference = parcel.dataPosition();
    int size = endReference - sizeReference;
    // Back-patches the block length into the slot 4 bytes before sizeReference and returns to the
    // end.
    parcel.setDataPosition(sizeReference - 4);
    parcel.writeInt(size);
    parcel.setDataPosition(endReference);
  }

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int version = 0;
    AdInfo adInfo = null;
    IBinder contentView = null;
    IBinder controller = null;
    IBinder listener = null;
    IBinder eventListener = null;
    String url = null;
    boolean customClose = false;
    String baseUrl = null;
    IBinder lifecycle = null;
    // orientation and overlayType default to 0 when absent, not to the -1 or type numbers the
    // public constructors use.
    int orientation = 0;
    int overlayType = 0;
    String contentHtml = null;
    SdkVersionParcel adSize = null;
    IBinder pingTracker = null;
    String callingPkg = null;
    VersionedFlags interstitialProperties = null;

    // The returned end position bounds the loop and the final overread check.
    int scope = ParcelUtil.readHeader(parcel);
    while (parcel.dataPosition() < scope) {
      int header = parcel.readInt();
      switch (65535 & header) {
        case 1:
          // Rejects a field whose declared size is not 4 bytes before the int is read.
          ParcelUtil.validateFieldSize(parcel, header, 4);
          version = parcel.readInt();
          break;

        case 2:
          // Nested parcelables are read with their own CREATOR.
          adInfo = ParcelUtil.readParcelable(parcel, header, AdInfo.CREATOR);
          break;

        case 3:
          contentView = ParcelUtil.readIBinder(parcel, header);
          break;

        case 4:
          controller = ParcelUtil.readIBinder(parcel, header);
          break;

        case 5:
          listener = ParcelUtil.readIBinder(parcel, header);
          break;

        case 6:
          eventListener = ParcelUtil.readIBinder(parcel, header);
          break;

        case 7:
          url = ParcelUtil.readString(parcel, header);
          break;

        case 8:
          ParcelUtil.validateFieldSize(parcel, header, 4);
          // Any nonzero int reads as true.
          customClose = parcel.readInt() != 0;
          break;

        case 9:
          baseUrl = ParcelUtil.readString(parcel, header);
          break;

        case 10:
          lifecycle = ParcelUtil.readIBinder(parcel, header);
          break;

        case 11:
          ParcelUtil.validateFieldSize(parcel, header, 4);
          orientation = parcel.readInt();
          break;

        case 12:
          ParcelUtil.validateFieldSize(parcel, header, 4);
          overlayType = parcel.readInt();
          break;

        case 13:
          contentHtml = ParcelUtil.readString(parcel, header);
          break;

        case 14:
          adSize = ParcelUtil.readParcelable(parcel, header, SdkVersionParcel.CREATOR);
          break;

        case 15:
          pingTracker = ParcelUtil.readIBinder(parcel, header);
          break;

        case 16:
          callingPkg = ParcelUtil.readString(parcel, header);
          break;

        case 17:
          interstitialProperties = ParcelUtil.readParcelable(parcel, header, VersionedFlags.CREATOR);
          break;

        default:
          // Skipping unknown ids keeps data with extra fields readable.
          ParcelUtil.skipUnknownField(parcel, header);
      }
    }

    // Fails if the last field ended past the block length.
    if (parcel.dataPosition() != scope) {
      throw new ParcelUtil.ParseException("Overread allowed size end=" + scope, parcel);
    }

    return new AdOverlayInfo(version, adInfo, contentView, controller, listener, eventListener,
        url, customClose, baseUrl, lifecycle, orientation, overlayType, contentHtml, adSize,
        pingTracker, callingPkg, interstitialProperties);
  }

  @Override
  public final Object[] newArray(int size) {
    return new AdOverlayInfo[size];
  }
}
