/*
 * Implements the RC4 stream cipher. The constructor runs the key schedule over a 256-entry
 * permutation. Each xorStream call continues the keystream from the saved i and j, so successive
 * calls apply different keystream bytes.
 */
package app.ads;

public final class Rc4Cipher {
	private final byte[] state = new byte[256];
	private int posI;
	private int posJ;

	public Rc4Cipher(byte[] key) {
		for(int i = 0; i < 256; i++) {
			this.state[i] = (byte)i;
		}

		int j = 0;

		byte swap;
		for(int i = 0; i < 256; i++) {
			// Key bytes repeat cyclically, so the key must be non-empty or the modulo throws.
			int keyIndex = i % key.length;
			j = (j + this.state[i] + key[keyIndex]) & 255;
			swap = this.state[i];
			this.state[i] = this.state[j];
			this.state[j] = swap;
		}

		this.posI = 0;
		this.posJ = 0;
	}

	// XORs the first 256 bytes of value with the keystream
	public final void xorStream(byte[] value) {
		int i = this.posI;
		int j = this.posJ;

		// Exactly 256 bytes are processed, so value must hold at least 256 bytes.
		for(int k = 0; k < 256; k++) {
			i = (i + 1) & 255;
			j = (j + this.state[i]) & 255;

			byte tmp = this.state[i];
			this.state[i] = this.state[j];
			this.state[j] = tmp;
			int index = this.state[i];
			tmp = this.state[j];
			// Masking with 255 turns the signed byte sum into a valid index.
			value[k] ^= this.state[(index + tmp) & 255];
		}

		this.posI = i;
		this.posJ = j;
	}
}
