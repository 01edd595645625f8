package app.ads;

/**
 * Its class name is the key under which an ad request's extras hold the bundle for mediation
 * networks.
 */
public final class MediationExtras {
    private MediationExtras() {
    }
}
