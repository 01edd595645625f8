package app.ads;

import android.content.Context;
import android.os.SystemClock;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The signals of one ad: counts the touches and gestures it is given and encodes them, with the
 * ad's size and the screen the device reports, as protobuf fields (EncodedBuffer). The fields go
 * into a 256-byte block: their length, the fields zero-padded to the buffer's 239 bytes, and the
 * MD5 of the fields. With a key, the block is XORed with the key's RC4 keystream. The
 * signals string is the block in URL-safe Base64 without padding. The fields are:
 * 1 size name; 2, 3, 4 screen width, height (px) and density (dpi); 5, 6, 7, 8 counts of down, up,
 * move and cancel events; 9, 10, 11 the last event's x, y (px) and time (ms); 12 the gesture
 * count; 13, 14, 15 the last gesture's x, y and duration; 16 ms since this provider was made.
 */
final class TouchSignalProvider implements SignalProvider {
    private static final int BLOCK_SIZE = 256;

    private final String adSizeName;
    private final long createdAt;
    private final long[] touchCounts = new long[4];
    private long lastTouchX;
    private long lastTouchY;
    private long lastTouchTime;
    private long gestureCount;
    private long lastGestureX;
    private long lastGestureY;
    private long lastGestureDuration;

    private TouchSignalProvider(String adSizeName) {
        this.adSizeName = adSizeName;
        this.createdAt = SystemClock.uptimeMillis();
    }

    /** A provider for an ad of the named size; getSignals reads the device. */
    static TouchSignalProvider create(String adSizeName, Context context) {
        return new TouchSignalProvider(adSizeName);
    }

    @Override
    public final String getSignals(Context context) {
        return encode(context, null);
    }

    @Override
    public final String getSignalsForKey(Context context, String key) {
        return encode(context, key);
    }

    @Override
    public final synchronized void recordGesture(int x, int y, int duration) {
        gestureCount++;
        lastGestureX = x;
        lastGestureY = y;
        lastGestureDuration = duration;
    }

    @Override
    public final synchronized void recordMotionEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action <= MotionEvent.ACTION_CANCEL) {
            touchCounts[action]++;
        }
        lastTouchX = (long) event.getX();
        lastTouchY = (long) event.getY();
        lastTouchTime = event.getEventTime();
    }

    /** The signals string; "" when the fields don't fit the buffer. */
    private synchronized String encode(Context context, String key) {
        byte[] fields;
        try {
            fields = writeFields(context.getResources().getDisplayMetrics());
        } catch (IOException e) {
            return "";
        }
        byte[] block = new byte[BLOCK_SIZE];
        block[0] = (byte) fields.length;
        System.arraycopy(fields, 0, block, 1, fields.length);
        System.arraycopy(md5(fields), 0, block, BLOCK_SIZE - 16, 16);
        if (key != null && key.length() > 0) {
            new Rc4Cipher(key.getBytes(StandardCharsets.UTF_8)).xorStream(block);
        }
        return Base64.encodeToString(block, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private byte[] writeFields(DisplayMetrics metrics) throws IOException {
        EncodedBuffer out = new EncodedBuffer();
        ProtoWriter writer = out.writer;
        writer.writeStringField(1, adSizeName);
        writer.writeUInt64Field(2, metrics.widthPixels);
        writer.writeUInt64Field(3, metrics.heightPixels);
        writer.writeUInt64Field(4, metrics.densityDpi);
        for (int i = 0; i < touchCounts.length; i++) {
            writer.writeUInt64Field(5 + i, touchCounts[i]);
        }
        writer.writeUInt64Field(9, lastTouchX);
        writer.writeUInt64Field(10, lastTouchY);
        writer.writeUInt64Field(11, lastTouchTime);
        writer.writeUInt64Field(12, gestureCount);
        writer.writeUInt64Field(13, lastGestureX);
        writer.writeUInt64Field(14, lastGestureY);
        writer.writeUInt64Field(15, lastGestureDuration);
        writer.writeUInt64Field(16, SystemClock.uptimeMillis() - createdAt);
        return out.toByteArray();
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            return new byte[16];
        }
    }
}
