package app.ads;

import java.util.Map;

/**
 * Goes with an ad manager when it is made; the ad view stores here the network extras of the
 * last request the manager accepted.
 */
public final class AdManagerListener {
    public Map<Class<? extends Object>, Object> networkExtras;
}
