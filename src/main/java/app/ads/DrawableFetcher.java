/*
 * Downloads an image over HTTP as a Callable, so it can run on an executor. The supplied decoder
 * turns a 2xx response body into a BitmapDrawable. Any other status, a malformed URL or an I/O
 * error yields the decoder's placeholder instead. Every path that opened a connection disconnects
 * it, and errors other than IOException propagate after that disconnect.
 */
package app.ads;

import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

final class DrawableFetcher implements Callable {
    private DrawableDecoders owner;
    private String url;
    private BitmapDecoder decoder;

    DrawableFetcher(DrawableDecoders owner, String url, BitmapDecoder decoder) {
        this.owner = owner;
        this.url = url;
        this.decoder = decoder;
    }

    @Override
    public final Object call() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.connect();
            int responseCode = connection.getResponseCode();
            // Only 200–299 counts as success; e.g. a 304 or 404 leaves the try and falls through
            // to the placeholder path below.
            if (responseCode >= 200 && responseCode <= 299) {
                BitmapDrawable result = decoder.decode(connection.getInputStream());
                if (connection != null) {
                    connection.disconnect();
                }
                return result;
            }
        } catch (MalformedURLException e) {
            // falls through to the placeholder below
        } catch (IOException e) {
            // The connection is still null here when the failure came from opening it.
            if (connection == null) {
                return decoder.getPlaceholder();
            }
            connection.disconnect();
            return decoder.getPlaceholder();
        } catch (Throwable th) {
            if (connection != null) {
                connection.disconnect();
            }
            throw th;
        }
        // Reached for responses outside the 2xx range and for malformed URLs, in which case the
        // connection was never created.
        if (connection == null) {
            return decoder.getPlaceholder();
        }
        connection.disconnect();
        return decoder.getPlaceholder();
    }
}
