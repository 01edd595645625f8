package app.ads;

/**
 * The format of an ad response, handed from AdResponse2.ResponseInput to its AdResponse2
 * unchanged; nothing reads into it.
 */
@RuntimeMarker
public final class AdFormatType {
}
