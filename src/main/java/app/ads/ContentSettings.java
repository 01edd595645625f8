package app.ads;

/**
 * Keys of the content-scanning settings, read from the settings Bundle handed to
 * ContentFetchThread. A missing key reads as the Bundle's default.
 */
public final class ContentSettings {
    /** Weight of each collected character in a page's score. */
    public static final Setting contentTextWeight = new Setting("gads:content_text_weight");
    /** Weight of the page's fetch id in its score. */
    public static final Setting contentViewWeight = new Setting("gads:content_view_weight");
    /** Texts shorter than this are not collected. */
    public static final Setting contentMinTextLength = new Setting("gads:content_min_text_length");
    /** Most characters of a page's text that go into its signature. */
    public static final Setting contentMaxLength = new Setting("gads:content_max_length");
    /** Seconds between two scans. */
    public static final Setting contentFetchInterval = new Setting("gads:content_fetch_interval");

    private ContentSettings() {
    }

    /** One settings key. */
    public static final class Setting {
        public final String key;

        Setting(String key) {
            this.key = key;
        }
    }
}
