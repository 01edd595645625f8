/*
 * Parcelable record of an activity type and confidence, plus a version. Writing goes through
 * ActivityCreator.writeActivity and reading through CREATOR.
 */
package app.ads;

import android.os.Parcel;

public final class DetectedActivity
    implements ScopeParcelable {

  public static final ActivityCreator CREATOR;
  final int version;
  int type;
  /**
   * type and confidence are package-private so ActivityComparator can read them directly.
   */
  int confidence;

  public DetectedActivity(int version, int type, int confidence) {
    this.version = version;
    this.type = type;
    this.confidence = confidence;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final String toString() {
    // Types above 9 print as 4, as in ActivityComparator, so type 12 shows as type=4.
    StringBuilder stringbuilder = (new StringBuilder("DetectedActivity [type=")).append(type <= 9 ? type : 4);
    stringbuilder.append(", confidence=");
    stringbuilder.append(confidence);
    stringbuilder.append("]");
    return stringbuilder.toString();
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    ActivityCreator.writeActivity(this, parcel);
  }

  static  {
    new ActivityComparator();
    CREATOR = new ActivityCreator();
  }
}
