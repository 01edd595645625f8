/*
 * Parcelable value that holds a scope URI string and a version number. Equality, hashing and
 * toString use only the string. Parceling is delegated to ScopeUriCreator.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public final class ScopeUri implements ScopeParcelable {
    public static final Parcelable.Creator<ScopeUri> CREATOR = new ScopeUriCreator();
    final int version;
    final String scopeUri;

    ScopeUri(int version, String scopeUri) {
        // Because of this check, a parcel that lacks field 2 fails in createFromParcel with
        // IllegalArgumentException.
        if (TextUtils.isEmpty(scopeUri))
            throw new IllegalArgumentException("scopeUri must not be null or empty");
        this.version = version;
        this.scopeUri = scopeUri;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ScopeUri)) {
            return false;
        }
        // Version is ignored: two instances with versions 1 and 2 but the same string are equal.
        return this.scopeUri.equals(((ScopeUri) other).scopeUri);
    }

    @Override
    public final int hashCode() {
        return this.scopeUri.hashCode();
    }

    @Override
    public final String toString() {
        return this.scopeUri;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The flags argument is not passed on.
        ScopeUriCreator.writeScope(this, dest);
    }
}
