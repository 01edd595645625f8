package app.ads;

/**
 * A size carried by a LoadedAd. No response built here has one (its constructors pass null).
 */
@RuntimeMarker
public final class AdSize3 {
}
