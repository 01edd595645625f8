/*
 * Holds network extras as a mutable map from string keys to values of any type.
 */
package app.ads;

import java.util.HashMap;

@Deprecated
public final class ExtraParams implements AdExtras.NetworkExtras {

    public final HashMap<String, Object> params = new HashMap<>();
}
