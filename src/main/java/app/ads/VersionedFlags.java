/*
 * Parcelable holder of a version plus enabled and active flags, written by
 * VersionedFlagsCreator.writeFlags and read back through CREATOR.
 */
package app.ads;

import android.os.Parcel;

@RuntimeMarker
public final class VersionedFlags
    implements ScopeParcelable {

  public static final VersionedFlagsCreator CREATOR = new VersionedFlagsCreator();
  public final boolean active;
  public final boolean enabled;
  public final int version;

  /**
   * Keeps the version read from a parcel, whereas the public constructor always uses version 1.
   */
  VersionedFlags(int version, boolean enabled, boolean active) {
    this.version = version;
    this.enabled = enabled;
    this.active = active;
  }

  public VersionedFlags(boolean enabled, boolean active) {
    version = 1;
    this.enabled = enabled;
    this.active = active;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    VersionedFlagsCreator.writeFlags(this, parcel);
  }
}
