package app.ads;

/** The request type Processor takes. */
public final class AdRequest {
}
