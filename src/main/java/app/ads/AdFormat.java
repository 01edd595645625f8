package app.ads;

/**
 * The ad format Processor.load takes. Nothing else names it, so it has no members.
 */
public final class AdFormat {
}
