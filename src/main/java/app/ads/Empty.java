/*
 * Marker-annotated class with no fields or methods.
 */
package app.ads;

@RuntimeMarker
public final class Empty {}
