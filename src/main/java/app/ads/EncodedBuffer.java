/*
 * Holds a fixed 239-byte array with a ProtoWriter over it and hands back only the bytes written so
 * far.
 */
package app.ads;

import java.io.IOException;

final class EncodedBuffer {
    private int capacity = 239;
    byte[] buffer = new byte[capacity];
    ProtoWriter writer = ProtoWriter.wrap(buffer);

    public EncodedBuffer() {
    }

    // Returns the written part of the buffer
    public final byte[] toByteArray() throws IOException {
        int spaceLeft;
        if((spaceLeft = this.writer.spaceLeft()) < 0) {
            throw new IOException();
        } else if(spaceLeft == 0) { // fully utilized
            // When the buffer is full, the backing array itself is returned instead of a copy.
            return this.buffer;
        } else {
            // For example, with 39 bytes left, the first 200 written bytes are copied out.
            byte[] output = new byte[this.buffer.length - spaceLeft];
            System.arraycopy(this.buffer, 0, output, 0, output.length);

            return output;
        }
    }
}
