/*
 * Empty marker type, passed as a holder from LoadAdTask to LoadCompleteCallback.
 */
package app.ads;

@RuntimeMarker
public final class Sentinel {
}
