package app.ads;

/**
 * The banner code's name for RemoteAdListener: the same binder interface, adding nothing.
 * RemoteAdListener.Stub implements this name too.
 */
public interface AdListenerBinder extends RemoteAdListener {

    abstract class Stub extends RemoteAdListener.Stub {
    }
}
