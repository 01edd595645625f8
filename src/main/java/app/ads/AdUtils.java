package app.ads;

/** Shared ad utilities: the error log, the settings, the preferences and the registry. */
@RuntimeMarker
public final class AdUtils {
}
