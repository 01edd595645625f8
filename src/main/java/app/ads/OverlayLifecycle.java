/*
 * Declares a single no-argument close callback.
 */
package app.ads;

public interface OverlayLifecycle {
  void close();
}
