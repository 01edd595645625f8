/*
 * Writes VersionedFlags as a length-prefixed block of fields 1 to 3 (version, enabled, active) and
 * reads it back in any field order.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class VersionedFlagsCreator implements Parcelable.Creator {

  public VersionedFlagsCreator() {

  }

  static void writeFlags(VersionedFlags versionedflags, Parcel parcel) {
    parcel.writeInt(0xffff4f45);
    // Placeholder for the block length, which the back-fill below overwrites.
    parcel.writeInt(0);
    int i = parcel.dataPosition();
    int j = versionedflags.version;
    parcel.writeInt(0x40001);
    parcel.writeInt(j);
    boolean flag = versionedflags.enabled;
    parcel.writeInt(0x40002);
    // Header 0x40002 declares 4 bytes for field 2, and the flag is written as 1 or 0.
    parcel.writeInt(flag ? 1 : 0);
    boolean flag1 = versionedflags.active;
    parcel.writeInt(0x40003);
    parcel.writeInt(flag1 ? 1 : 0);
    // back-fill the header with the written length
    int k = parcel.dataPosition();
    // Each of the three fields is a header plus an int, 8 bytes each, so l is 24.
    int l = k - i;
    parcel.setDataPosition(i - 4);
    parcel.writeInt(l);
    parcel.setDataPosition(k);
  }

  @Override
  public final Object createFromParcel(Parcel parcel) {
    boolean flag = false;
    int i = ParcelUtil.readHeader(parcel);
    int j = 0;
    boolean flag1 = false;
    do {
      if (parcel.dataPosition() >= i)
        break;
      int k = parcel.readInt();
      switch (0xffff & k) {
      case 1:
        ParcelUtil.validateFieldSize(parcel, k, 4);
        j = parcel.readInt();
        break;

      case 2:
        ParcelUtil.validateFieldSize(parcel, k, 4);
        // Field 2 goes to flag1 and field 3 to flag, matching the constructor order of version,
        // enabled, active.
        flag1 = parcel.readInt() != 0;
        break;

      case 3:
        ParcelUtil.validateFieldSize(parcel, k, 4);
        flag = parcel.readInt() != 0;
        break;

      default:
        ParcelUtil.skipUnknownField(parcel, k);
        break;
      }
    } while (true);
    // Since the loop stops at or past i, a mismatch here means a field overran the declared
    // length.
    if (parcel.dataPosition() != i)
      throw new ParcelUtil.ParseException((new StringBuilder("Overread allowed size end=")).append(i).toString(), parcel);
    else
      return new VersionedFlags(j, flag1, flag);
  }

  @Override
  public final Object[] newArray(int i) {
    return new VersionedFlags[i];
  }
}
