/*
 * Serializes SdkVersionParcel as a length-prefixed block of numbered fields and parses it back,
 * accepting the fields in any order up to the end position from ParcelUtil.readHeader.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class SdkVersionCreator
    implements Parcelable.Creator {

  public SdkVersionCreator() {

  }

  /**
   * Writes version, name, clientVersion, height and fluid as fields 1 to 5 inside one length-prefixed
   * block.
   */
  static void writeSdkVersion(SdkVersionParcel adsizeparcel2, Parcel parcel) {
    parcel.writeInt(0xffff4f45);
    // Length placeholder, overwritten after the fields with the byte count measured from position
    // i.
    parcel.writeInt(0);
    int i = parcel.dataPosition();
    int j = adsizeparcel2.version;
    // The header holds the size in its upper 16 bits and the id in its lower 16 bits, so 0x40001
    // means 4 bytes for field 1.
    parcel.writeInt(0x40001);
    parcel.writeInt(j);
    ParcelUtil.writeString(parcel, 2, adsizeparcel2.name);
    int k = adsizeparcel2.clientVersion;
    parcel.writeInt(0x40003);
    parcel.writeInt(k);
    int l = adsizeparcel2.height;
    parcel.writeInt(0x40004);
    parcel.writeInt(l);
    boolean flag = adsizeparcel2.fluid;
    parcel.writeInt(0x40005);
    // Booleans travel as the int 1 or 0, and the reader treats any nonzero value as true.
    parcel.writeInt(flag ? 1 : 0);
    int i1 = parcel.dataPosition();
    int j1 = i1 - i;
    parcel.setDataPosition(i - 4);
    parcel.writeInt(j1);
    parcel.setDataPosition(i1);
  }

  @Override
  public final Object createFromParcel(Parcel parcel) {
    // Fields absent from the parcel keep these defaults: 0, null and false.
    boolean flag = false;
    int i = ParcelUtil.readHeader(parcel);
    int j = 0;
    String s = null;
    int k = 0;
    int l = 0;
    do {
      if (parcel.dataPosition() >= i)
        break;
      int i1 = parcel.readInt();
      switch (0xffff & i1) {
      case 1:
        ParcelUtil.validateFieldSize(parcel, i1, 4);
        j = parcel.readInt();
        break;

      case 2:
        s = ParcelUtil.readString(parcel, i1);
        break;

      case 3:
        ParcelUtil.validateFieldSize(parcel, i1, 4);
        k = parcel.readInt();
        break;

      case 4:
        ParcelUtil.validateFieldSize(parcel, i1, 4);
        l = parcel.readInt();
        break;

      case 5:
        ParcelUtil.validateFieldSize(parcel, i1, 4);
        flag = parcel.readInt() != 0;
        break;

      default:
        // Unknown field ids are handed to ParcelUtil instead of failing the parse.
        ParcelUtil.skipUnknownField(parcel, i1);
        break;
      }
    } while (true);
    // Reading must end exactly at the block end, or a ParseException is thrown.
    if (parcel.dataPosition() != i)
      throw new ParcelUtil.ParseException((new StringBuilder("Overread allowed size end=")).append(i).toString(), parcel);
    else
      return new SdkVersionParcel(j, s, k, l, flag);
  }

  @Override
  public final Object[] newArray(int i) {
    return new SdkVersionParcel[i];
  }
}
