package app.ads;

/**
 * What ScreenMetrics measures the screen and the ad web view for; it reads the measured sizes.
 */
public interface AdSizeListener {
}
