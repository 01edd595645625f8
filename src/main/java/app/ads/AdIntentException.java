/*
 * Checked exception that carries a message and the Intent passed to its constructor.
 */
package app.ads;

import android.content.Intent;

public class AdIntentException extends Exception {
    private final Intent intent;

    public AdIntentException(String str, Intent intent) {
        super(str);
        this.intent = intent;
    }
}
