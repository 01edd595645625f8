package app.ads;

/**
 * What the user has done with the ad's view: set by its click and touch listeners.
 */
@RuntimeMarker
public final class HostState {
    public boolean clicked;
    public boolean touched;

    /** The byte only tells this constructor apart; both flags start false. */
    public HostState(byte unused) {
    }
}
