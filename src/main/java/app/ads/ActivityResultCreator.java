/*
 * Writes and reads an ActivityRecognitionResult as a length-prefixed block of numbered fields: the
 * activity list as field 1, a constant field 1000, and two longs as fields 2 and 3. The reader
 * accepts fields in any order up to the end position from ParcelUtil.readHeader, and it rebuilds
 * the result from the list and both longs.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.ActivityRecognitionResult;

import java.util.List;

public final class ActivityResultCreator
    implements Parcelable.Creator {

  public ActivityResultCreator() {

  }

  public static void writeResult(ActivityRecognitionResult activityrecognitionresult, Parcel parcel) {
    parcel.writeInt(0xffff4f45);
    parcel.writeInt(0);
    int i = parcel.dataPosition();
    List list = activityrecognitionresult.do__2;
    if (list != null) {
      // An upper half of 0xffff means the size follows as its own int, which is back-filled below;
      // a null list omits field 1, so the reader keeps null.
      parcel.writeInt(0xffff0001);
      parcel.writeInt(0);
      int j = parcel.dataPosition();
      int k = list.size();
      parcel.writeInt(k);
      int l = 0;
      do {
        if (l >= k)
          break;
        Parcelable parcelable = (Parcelable)list.get(l);
        if (parcelable == null)
          parcel.writeInt(0);
        else
          ParcelUtil.writeParcelable(parcel, parcelable, 0);
        l++;
      } while (true);
      int i1 = parcel.dataPosition();
      int j1 = i1 - j;
      parcel.setDataPosition(j - 4);
      parcel.writeInt(j1);
      parcel.setDataPosition(i1);
    }
    // field 1000, always written as 1
    parcel.writeInt(0x403e8);
    parcel.writeInt(1);
    long l1 = activityrecognitionresult.if__2;
    // Headers pack the byte size in the upper 16 bits and the field id in the lower 16 bits:
    // 0x80002 is 8 bytes for field 2.
    parcel.writeInt(0x80002);
    parcel.writeLong(l1);
    long l2 = activityrecognitionresult.for_;
    parcel.writeInt(0x80003);
    parcel.writeLong(l2);
    int i2 = parcel.dataPosition();
    int j2 = i2 - i;
    // Back-fills the length placeholder; with a null list the block is 32 bytes, 8 for field 1000
    // plus 12 for each long.
    parcel.setDataPosition(i - 4);
    parcel.writeInt(j2);
    parcel.setDataPosition(i2);
  }

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int i = ParcelUtil.readHeader(parcel);
    List list = null;
    long l1 = 0L;
    long l2 = 0L;
    do {
      if (parcel.dataPosition() >= i)
        break;
      int j = parcel.readInt();
      switch (0xffff & j) {
      case 1:
        Parcelable.Creator creator = DetectedActivity.CREATOR;
        int k;
        int start;
        if ((0xffff0000 & j) != 0xffff0000)
          k = (j >> 16) & 0xffff;
        else
          k = parcel.readInt();
        start = parcel.dataPosition();
        // A size of 0 decodes as null; an empty list still writes its 4-byte count and comes back
        // as an empty list.
        if (k == 0)
          list = null;
        else
          list = parcel.createTypedArrayList(creator);
        // Seeks by the declared size, so the loop stays aligned however much the creator consumed.
        parcel.setDataPosition(start + k);
        break;

      case 2:
        ParcelUtil.validateFieldSize(parcel, j, 8);
        l1 = parcel.readLong();
        break;

      case 3:
        ParcelUtil.validateFieldSize(parcel, j, 8);
        l2 = parcel.readLong();
        break;

      case 1000:
        ParcelUtil.validateFieldSize(parcel, j, 4);
        parcel.readInt();
        break;

      default:
        ParcelUtil.skipUnknownField(parcel, j);
        break;
      }
    } while (true);
    if (parcel.dataPosition() != i)
      throw new ParcelUtil.ParseException((new StringBuilder("Overread allowed size end=")).append(i).toString(), parcel);
    else
      return new ActivityRecognitionResult(list, l1, l2);
  }

  @Override
  public final Object[] newArray(int i) {
    return new ActivityRecognitionResult[i];
  }
}
