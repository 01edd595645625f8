package app.ads;

/**
 * The format of an ad response, handed from LoadedAd.ResponseInput to its LoadedAd
 * unchanged; nothing reads into it.
 */
@RuntimeMarker
public final class AdFormatType {
}
