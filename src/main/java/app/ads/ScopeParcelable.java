/*
 * Parcelable subtype that adds no members.
 */
package app.ads;

import android.os.Parcelable;

public interface ScopeParcelable extends Parcelable {
}
