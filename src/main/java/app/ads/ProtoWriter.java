/*
 * Writes protobuf-style wire data into a fixed byte array. Each field starts with a varint tag:
 * the field number shifted left three bits, combined with the wire type. The tag is followed by
 * either a varint value or a length-prefixed UTF-8 string. position only grows, and a write past
 * limit throws OutOfSpaceException instead of enlarging the array.
 */
package app.ads;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class ProtoWriter {
	private final int limit;
	private final byte[] buffer;
	private int position;

	private ProtoWriter(byte[] buffer, int limit) {
		this.buffer = buffer;
		this.position = 0;
		this.limit = limit;
	}

	public static ProtoWriter wrap(byte[] buffer) {
		int limit = buffer.length;
		return new ProtoWriter(buffer, limit);
	}

	private void writeRawByte(byte value) throws OutOfSpaceException {
		if(this.position == this.limit) {
			throw new OutOfSpaceException(this.position, this.limit);
		} else {
			this.buffer[this.position++] = value;
		}
	}

	/**
	 * Emits seven bits per byte, low bits first, and sets the high bit on every byte except the
	 * last. For example, 300 becomes 0xAC 0x02. The unsigned shift makes a negative value take
	 * five bytes.
	 */
	private void writeRawVarint32(int value) throws OutOfSpaceException {
		while((value & -128) != 0) {
			this.writeRawByte((byte)(value & 127 | 128));
			value >>>= 7;
		}

		this.writeRawByte((byte)value);
	}

	public final int spaceLeft() {
		return this.limit - this.position;
	}

	public final void writeUInt64Field(int fieldNumber, long value) throws OutOfSpaceException {
		// Wire type 0 (varint) leaves the low three tag bits at zero.
		this.writeRawVarint32(fieldNumber << 3);

		// Same seven-bit scheme as writeRawVarint32, widened to 64 bits, so a negative long takes
		// ten bytes.
		while((value & -128L) != 0L) {
			this.writeRawByte((byte)((int)value & 127 | 128));
			value >>>= 7;
		}

		this.writeRawByte((byte)((int)value));
	}

	public final void writeStringField(int fieldNumber, String value) throws UnsupportedEncodingException, OutOfSpaceException {
		// Wire type 2 marks a length-delimited field.
		this.writeRawVarint32(fieldNumber << 3 | 2);
		byte[] bytes = value.getBytes("UTF-8");
		int byteCount = bytes.length;
        this.writeRawVarint32(byteCount);
        // Space is checked before copying, so arraycopy never writes past limit.
        if(this.limit - this.position < byteCount) {
			throw new OutOfSpaceException(this.position, this.limit);
		} else {
			System.arraycopy(bytes, 0, this.buffer, this.position, byteCount);
			this.position += byteCount;
		}
	}

	public static final class OutOfSpaceException extends IOException {
		OutOfSpaceException(int position, int limit) {
			super("CodedOutputStream was writing to a flat byte array and ran out of space (pos " + position + " limit " + limit + ").");
		}
	}
}
