/*
 * Writes and reads an AdLayoutInfo as one tagged-field block in a Parcel. The block starts with a
 * fixed marker int and a length slot that is filled in once all fields are written. Each field
 * that follows is prefixed by an int whose low 16 bits give its id. createFromParcel dispatches on
 * those ids, so the ids written here must match the cases read there.
 */
package app.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class AdLayoutInfoCreator implements Parcelable.Creator {
  static void writeAdLayoutInfo(AdLayoutInfo param, Parcel parcel) {
    parcel.writeInt(-45243);
    // Placeholder length, overwritten once the field bytes are known.
    parcel.writeInt(0);
    int sizeReference = parcel.dataPosition();

    // Field id 1 sits in the low 16 bits, which the reader's mask extracts; the high half holds 4,
    // the byte size of the int that follows.
    parcel.writeInt(0x40001);
    parcel.writeInt(param.version);

    ParcelUtil.writeIBinder(parcel, 3, ObjectWrapper.wrap(param.first).asBinder());
    ParcelUtil.writeIBinder(parcel, 4, ObjectWrapper.wrap(param.second).asBinder());
    ParcelUtil.writeIBinder(parcel, 5, ObjectWrapper.wrap(param.third).asBinder());
    ParcelUtil.writeIBinder(parcel, 6, ObjectWrapper.wrap(param.fourth).asBinder());

    // Back-patches the length: seek to the slot 4 bytes before sizeReference, write the byte
    // count, then restore the end position so later writes append. Example: sizeReference 108 and
    // end 160 store 52 at offset 104.
    int endReference = parcel.dataPosition();
    int size = endReference - sizeReference;
    parcel.setDataPosition(sizeReference - 4);
    parcel.writeInt(size);
    parcel.setDataPosition(endReference);
  }

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int version = 0;
    IBinder first = null;
    IBinder second = null;
    IBinder third = null;
    IBinder fourth = null;
    // The returned value is the end position of the block and bounds the loop.
    int scope = ParcelUtil.readHeader(parcel);
    while (parcel.dataPosition() < scope) {
      int header = parcel.readInt();
      switch (65535 & header) {
        case 1:
          ParcelUtil.validateFieldSize(parcel, header, 4);
          version = parcel.readInt();
          break;

        case 3:
          first = ParcelUtil.readIBinder(parcel, header);
          break;

        case 4:
          second = ParcelUtil.readIBinder(parcel, header);
          break;

        case 5:
          third = ParcelUtil.readIBinder(parcel, header);
          break;

        case 6:
          fourth = ParcelUtil.readIBinder(parcel, header);
          break;

        default:
          // Unknown ids are skipped, so data carrying extra fields still parses.
          ParcelUtil.skipUnknownField(parcel, header);
      }
    }

    // Catches a last field that ran past the end of the block.
    if (parcel.dataPosition() != scope) {
      throw new ParcelUtil.ParseException("Overread allowed size end=" + scope, parcel);
    }

    // Fields absent from the data stay 0 or null.
    return new AdLayoutInfo(version, first, second, third, fourth);
  }

  @Override
  public final Object[] newArray(int inLength) {
    return new AdLayoutInfo[inLength];
  }
}
