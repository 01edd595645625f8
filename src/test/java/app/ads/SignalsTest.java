/*
 * Tests the encoded signals produced by DeferredSignalProvider and AdWebView clicks, plus the
 * Crypto, Rc4Cipher and ProtoWriter helpers those signals are built with. varint and fields decode
 * an unkeyed signals string: Base64 gives a 256-byte block whose first byte holds the length of
 * the encoded part, which is then read as protobuf tag and value pairs. The pos field is the
 * shared read cursor for both helpers. The crypto test builds its expected key and an AES payload
 * by hand, then checks the rejections.
 */
package app.ads;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.view.MotionEvent;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignalsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Read cursor into the decoded block, shared by varint and fields; fields resets it for each
     * string.
     */
    private int pos;

    private long varint(byte[] b) {
        long value = 0;
        // Each byte adds its low 7 bits at the next multiple of 7; a byte that is non-negative as
        // a signed value has its high bit clear and ends the number.
        for (int shift = 0; ; shift += 7) {
            byte x = b[pos++];
            value |= (long) (x & 0x7F) << shift;
            if (x >= 0) {
                return value;
            }
        }
    }

    /** The varint fields of an unkeyed signals string, by field number. */
    private Map<Integer, Long> fields(String signals) {
        byte[] block = Base64.decode(signals, Base64.URL_SAFE);
        // The decoded signals must always fill a 256-byte block.
        assertEquals(256, block.length);
        Map<Integer, Long> out = new HashMap<>();
        // Fields start at byte 1 and end at byte 1 + block[0], read as an unsigned count.
        for (pos = 1; pos < 1 + (block[0] & 0xFF); ) {
            long tag = varint(block);
            long value = varint(block);
            // Wire type 2 means length-delimited, so the value is a byte length to skip; every
            // other wire type is read as a varint.
            if ((tag & 7) == 2) {
                pos += (int) value;
            } else {
                // The field number is the tag shifted right by 3; a repeated field keeps only its
                // last value.
                out.put((int) (tag >> 3), value);
            }
        }
        return out;
    }

    private static String b64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    @Test
    public void touchesBeforeTheDelegateAreReplayedOnceInOrder() throws Exception {
        // Every executor thread waits, so the proxy made on the main thread has no delegate yet.
        CountDownLatch release = new CountDownLatch(1);
        for (int i = 0; i < 10; i++) {
            // Each task holds a thread for up to 10 seconds, until the latch is released.
            AdExecutor.submit(() -> release.await(10, TimeUnit.SECONDS));
        }
        DeferredSignalProvider proxy = new DeferredSignalProvider(new LocalAdManager.HostRequest(context, new AdSize()));
        proxy.recordMotionEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_DOWN, 10, 20, 0));
        proxy.recordMotionEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 30, 40, 0));
        // The two motion events and this gesture are recorded before any delegate exists, so they
        // have to be buffered.
        proxy.recordGesture(7, 8, 120);
        // Releasing the latch frees the executor so the delegate can be created.
        release.countDown();

        String signals = proxy.getSignals(context);
        Map<Integer, Long> f = fields(signals);
        // Both fields 5 and 6 read 1, and 30, 9 and 120 match the up event's x, the up event's
        // time and the gesture's third argument, so the buffered inputs reached the delegate.
        assertEquals(Long.valueOf(1), f.get(5));
        assertEquals(Long.valueOf(1), f.get(6));
        assertEquals(Long.valueOf(30), f.get(9));
        assertEquals(Long.valueOf(9), f.get(11));
        assertEquals(Long.valueOf(120), f.get(15));

        proxy.recordGesture(1, 2, 3);
        String later = proxy.getSignals(context);
        // A gesture recorded after the replay changes the output, while field 5 still reads 1, so
        // nothing was replayed a second time.
        assertNotEquals(signals, later);
        assertEquals(Long.valueOf(1), fields(later).get(5));
        assertEquals(Long.valueOf(2), fields(later).get(12));
        // Asking with a key gives a different string than the unkeyed call.
        assertNotEquals(later, proxy.getSignalsForKey(context, "k"));
    }

    @Test
    public void withoutADelegateSignalsAreEmpty() {
        // Without a size, making the delegate throws.
        DeferredSignalProvider proxy = new DeferredSignalProvider(new LocalAdManager.HostRequest(context, null));
        proxy.recordGesture(1, 2, 3);
        // Recording with no delegate does not throw, and both getters return the empty string.
        assertEquals("", proxy.getSignals(context));
        assertEquals("", proxy.getSignalsForKey(context, "k"));
    }

    @Test
    public void clickedAdUrlCarriesTheTouchSignals() throws Exception {
        LinkedBlockingQueue<String> requested = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, which is read back below to build the ad URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().toString());
            // 204 with a length of -1 sends no response body; the test only needs the request URI.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            LocalAdManager host = new LocalAdManager(activity, new AdSize(), "unit", null, null);
            AdWebView view = AdWebView.create(activity, new AdSize(), false, false, host, new SdkVersionParcel());
            String ad = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad?x=1";
            // The touch command comes before the click, so the click's signals can carry it.
            view.client.shouldOverrideUrlLoading(view, "afma://command/touch?tx=5&ty=6&td=70");
            view.client.shouldOverrideUrlLoading(view, "afma://command/click?u=" + Uri.encode(ad));

            // Waits up to 10 seconds for the click to reach the server.
            Uri url = Uri.parse(requested.poll(10, TimeUnit.SECONDS));
            // The ad URL's own query parameter is kept, and signals is added beside it.
            assertEquals("1", url.getQueryParameter("x"));
            Map<Integer, Long> f = fields(url.getQueryParameter("signals"));
            assertEquals(Long.valueOf(1), f.get(12));
            // Field 15 carries the td=70 from the touch command.
            assertEquals(Long.valueOf(70), f.get(15));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void cryptoDecryptsWithTheDecodedKeyAndRejectsBadInput() throws Exception {
        byte[] raw = new byte[32];
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        for (int i = 0; i < 32; i++) {
            // i * 37 wraps into a byte, so the 32 raw bytes all differ.
            raw[i] = (byte) (i * 37);
        }
        for (int i = 0; i < 16; i++) {
            // The expected key is computed from bytes 4 through 19 of the raw input.
            key[i] = (byte) (raw[i + 4] ^ 0x44);
            iv[i] = (byte) (100 - i);
        }
        Crypto crypto = new Crypto(new CryptoConfig());
        // decodeKey takes Base64 text and returns the 16-byte key.
        assertArrayEquals(key, crypto.decodeKey(b64(raw)));

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] data = cipher.doFinal("my plain text".getBytes(StandardCharsets.UTF_8));
        // The payload is the 16-byte IV followed by the ciphertext, which is the layout decrypt
        // reads.
        byte[] payload = new byte[16 + data.length];
        System.arraycopy(iv, 0, payload, 0, 16);
        System.arraycopy(data, 0, payload, 16, data.length);
        assertEquals("my plain text", new String(crypto.decrypt(key, b64(payload)), StandardCharsets.UTF_8));

        byte[] wrong = key.clone();
        wrong[0] ^= 1;
        // A key differing in one bit is expected to fail decryption and throw CryptoException.
        assertThrows(Crypto.CryptoException.class, () -> crypto.decrypt(wrong, b64(payload)));
        // The IV alone, with no ciphertext after it, must be rejected.
        assertThrows(Crypto.CryptoException.class, () -> crypto.decrypt(key, b64(iv)));
        // An 8-byte key is not a valid AES key length.
        assertThrows(Crypto.CryptoException.class, () -> crypto.decrypt(new byte[8], b64(payload)));
        // A raw input of 31 bytes is rejected; the test above uses 32.
        assertThrows(Crypto.CryptoException.class, () -> crypto.decodeKey(b64(new byte[31])));
        // Text that is not Base64 is rejected rather than decoded.
        assertThrows(Crypto.CryptoException.class, () -> crypto.decodeKey("not base64!"));
    }

    @Test
    public void rc4AndProtoWriterEncodeAndTheBufferRunsOutOfSpace() throws Exception {
        byte[] block = new byte[256];
        System.arraycopy("Plaintext".getBytes(StandardCharsets.US_ASCII), 0, block, 0, 9);
        byte[] original = block.clone();
        // Encrypts in place; only the first 9 bytes are checked here, and the zeros after them are
        // encrypted too.
        new Rc4Cipher("Key".getBytes(StandardCharsets.US_ASCII)).xorStream(block);
        byte[] expected = {(byte) 0xBB, (byte) 0xF3, 0x16, (byte) 0xE8, (byte) 0xD9, 0x40, (byte) 0xAF, 0x0A, (byte) 0xD3};
        for (int i = 0; i < 9; i++) {
            assertEquals(expected[i], block[i]);
        }
        // A second pass with the same key XORs the same keystream again, which restores the
        // original block.
        new Rc4Cipher("Key".getBytes(StandardCharsets.US_ASCII)).xorStream(block);
        assertArrayEquals(original, block);

        EncodedBuffer buffer = new EncodedBuffer();
        buffer.writer.writeUInt64Field(1, 300);
        buffer.writer.writeStringField(2, "hi");
        // Field 1 varint 300: tag (1<<3)|0 = 8, and 300 splits into low 7 bits 0x2C with the high
        // bit set (0xAC) and then 2. Field 2 string: tag (2<<3)|2 = 0x12, then length 2 and the
        // bytes.
        assertArrayEquals(new byte[] {8, (byte) 0xAC, 2, 0x12, 2, 'h', 'i'}, buffer.toByteArray());
        String tooLong = new String(new char[240]).replace('\0', 'a');
        // A 240-character string does not fit in the space left after those 7 bytes, so the writer
        // throws OutOfSpaceException.
        assertThrows(ProtoWriter.OutOfSpaceException.class, () -> buffer.writer.writeStringField(3, tooLong));
    }
}
