package app.ads;

/**
 * A size carried by an AdResponse2. No response built here has one (its constructors pass null).
 */
@RuntimeMarker
public final class AdSize3 {
}
