package app.ads;

import java.util.HashMap;

/**
 * An adapter's server parameters. Subclasses need an accessible no-argument constructor: the
 * bridge makes one and loads it with the server's values.
 */
public abstract class ServerParameters {

    /**
     * Takes the server's values, each as a string (numbers as their text); an absent
     * configuration gives an empty map. Anything thrown fails the request.
     */
    public abstract void load(HashMap<String, String> values);
}
