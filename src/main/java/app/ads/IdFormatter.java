package app.ads;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a device id for sending: the id's UTF-8 bytes in URL-safe Base64 without padding or
 * line breaks. A null id stays null.
 */
public final class IdFormatter {
    private IdFormatter() {
    }

    public static String format(String id) {
        if (id == null) {
            return null;
        }
        return Base64.encodeToString(id.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
