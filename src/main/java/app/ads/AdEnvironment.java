package app.ads;

/**
 * Handed to AdRequestLoader with its slot config; the loader keeps it and reads nothing from it.
 */
@RuntimeMarker
public final class AdEnvironment {
}
