package app.ads;

/**
 * Type of an ad request's unused listener slot; it holds nothing.
 */
public final class StringConstants {
    private StringConstants() {
    }
}
