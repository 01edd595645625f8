/*
 * Decrypts Base64 payloads with AES-128 in CBC mode. decodeKey turns a 32-byte Base64 value into a
 * 16-byte key, which is the length decrypt requires. decrypt then splits its decoded input into a
 * leading 16-byte IV and the ciphertext that follows. Failures from decoding and from the cipher
 * are wrapped in the inner CryptoException, so callers handle a single checked type.
 */
package app.ads;

import android.util.Base64;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Crypto{

	private final SecureRandom random;
	private final CryptoConfig config;

	public Crypto(CryptoConfig config)
	{
		this.config = config;
		this.random = null;
	}

	/**
	 * Takes the 16 bytes at offset 4 of a 32-byte Base64 value and XORs each with 0x44.
	 */
	public final byte[] decodeKey(String key) throws CryptoException
	{
		try
		{
			byte[] decoded = Base64.decode(key, Base64.NO_WRAP);
			// Any length other than 32 is rejected, so the 16-byte window read at offset 4 always
			// fits inside the array.
			if(decoded.length != 32)
			{
				throw new CryptoException();
			}
			// The window covers bytes 4 through 19, and get copies exactly those 16 into newKey.
			ByteBuffer buffer = ByteBuffer.wrap(decoded, 4, 16);
			byte[] newKey = new byte[16];
			buffer.get(newKey);
			byte i = 0;

			for (int iterations = 16; i < iterations; i++) {
				newKey[i] ^= 0x44;
			}

			return newKey;
		}
		catch(IllegalArgumentException e)
		{
			// Base64.decode throws IllegalArgumentException on malformed input, and it is
			// rewrapped here.
			throw new CryptoException(e);
		}
	}

	/**
	 * AES-128 CBC decryption; the first 16 decoded bytes are the IV.
	 */
	public final byte[] decrypt(byte[] keyDecoded, String value) throws CryptoException
	{
		if(keyDecoded.length != 16)
		{
			throw new CryptoException();
		}
		else
		{
			try
			{
				byte[] decoded = Base64.decode(value, Base64.NO_WRAP);
				// A value of 16 bytes or fewer has no ciphertext after the IV. For example, 48
				// decoded bytes yield a 16-byte IV and 32 bytes of ciphertext.
				if(decoded.length <= 16)
				{
					throw new CryptoException();
				}
				else
				{
					ByteBuffer buffer = ByteBuffer.allocate(decoded.length);
					buffer.put(decoded);
					((Buffer) buffer).flip();
					byte[] iv = new byte[16];
					byte[] data = new byte[decoded.length - 16];
					buffer.get(iv);
					buffer.get(data);
					SecretKeySpec key = new SecretKeySpec(keyDecoded, "AES");
					Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
					// Mode 2 is Cipher.DECRYPT_MODE. doFinal also removes the PKCS5 padding, and a
					// wrong key usually shows up as BadPaddingException.
					c.init(2, key, new IvParameterSpec(iv));
					return c.doFinal(data);
				}
			}
			catch(NoSuchAlgorithmException e)
			{
				throw new CryptoException(e);
			}
			catch(InvalidKeyException e)
			{
				throw new CryptoException(e);
			}
			catch(IllegalBlockSizeException e)
			{
				throw new CryptoException(e);
			}
			catch(NoSuchPaddingException e)
			{
				throw new CryptoException(e);
			}
			catch(BadPaddingException e)
			{
				throw new CryptoException(e);
			}
			catch(InvalidAlgorithmParameterException e)
			{
				throw new CryptoException(e);
			}
			catch(IllegalArgumentException e)
			{
				throw new CryptoException(e);
			}
		}
	}

	/**
	 * As an inner class, each instance is bound to the Crypto object that created it.
	 */
	public final class CryptoException extends Exception
	{
		private Crypto outer;

		public CryptoException()
		{
			super();
			this.outer = Crypto.this;
		}

		public CryptoException(Exception e)
		{
			super(e);
			this.outer = Crypto.this;
		}
	}
}
