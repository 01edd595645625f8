package app.ads;

/** The app's listener for named events sent by an ad: their name, and their info or null. */
public interface AppEventListener {
    void onAppEvent(String name, String info);
}
