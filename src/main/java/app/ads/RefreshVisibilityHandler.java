/*
 * Command handler that refreshes its VisibilityTracker only when matchesParams accepts the
 * incoming parameters; any other command is ignored.
 */
package app.ads;

import java.util.HashMap;

final class RefreshVisibilityHandler implements CommandHandler {
    private VisibilityTracker tracker;

    RefreshVisibilityHandler(VisibilityTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void handle(AdWebView adConfig, HashMap map) {
        if (!this.tracker.matchesParams(map)) {
            return;
        }
        this.tracker.refresh();
    }
}
