package app.ads;

/**
 * An ad size as the view is given it: width and height in dp (width -1 is the full screen width,
 * height -2 the automatic height) and its name.
 */
public final class AdSizeSpec {
    /** The size an ad view falls back to when its attributes are bad. */
    public static final AdSizeSpec INVALID = new AdSizeSpec(0, 0, "invalid");

    public final int width;
    public final int height;
    private final String name;

    public AdSizeSpec(int width, int height, String name) {
        this.width = width;
        this.height = height;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
