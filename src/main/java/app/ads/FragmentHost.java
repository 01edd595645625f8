package app.ads;

/**
 * Holds the app's listener type for named events sent by an ad.
 */
public final class FragmentHost {
    private FragmentHost() {
    }

    /** Receives an app event: its name, and its info or null. */
    public interface Code {
        void onAppEvent(String name, String info);
    }
}
