package app.ads;

/**
 * A banner's details carried by a LoadedAd. No response built here has one (AdFetchTask and
 * AdLoader pass null).
 */
@RuntimeMarker
public final class BannerInfo {
}
