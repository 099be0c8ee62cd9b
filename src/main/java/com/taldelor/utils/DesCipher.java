/*
 * Provides Triple DES ("DESede") encryption and decryption with byte-array keys, along with a
 * helper that derives a key by XORing a string into a message. Keys longer than 24 bytes are cut
 * to their first 24 bytes before use, in xorWithKey, decrypt and encrypt alike. encrypt turns
 * every failure into an unchecked throw through sneakyThrow, while decrypt declares its checked
 * exceptions and rethrows them after printing them.
 */
package com.taldelor.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class DesCipher {

	private static int blockSize = 8;
	private static final String ALGORITHM = "DESede";

	/**
	 * Uppercase two-digit hex joined by colons, so {0x0a, 0xff} gives "0A:FF". An empty array
	 * gives "".
	 */
	private static String formatHexWithColons(byte[] bytes) {
		String hexString = "";
		String tempstr = "";
		for (int i = 0; i < bytes.length; i++) {
			tempstr = Integer.toHexString(0xFF & bytes[i]);
			if (tempstr.length() == 1) {
				hexString = (new StringBuilder(String.valueOf(hexString)))
						.append("0").append(tempstr).toString();
			} else {
				hexString = (new StringBuilder(String.valueOf(hexString)))
						.append(tempstr).toString();
			}
			if (i < -1 + bytes.length)
				hexString = (new StringBuilder(String.valueOf(hexString)))
						.append(":").toString();
		}

		return hexString.toUpperCase();
	}

	/**
	 * XORs only over the shorter of the message and the key bytes, so message bytes past the end
	 * of the key are kept as they are. The input array is left unchanged because the method works
	 * on a copy.
	 */
	public static byte[] xorWithKey(String key, byte[] message) {

		byte[] keyBt = StringUtil.getBytes(key);

		byte[] xorWithKey = message.clone();

		for (int i = 0; i < xorWithKey.length && i < keyBt.length; i++) {
			xorWithKey[i] = (byte) ((keyBt[i]) ^ xorWithKey[i]);
		}

		// Example: a 30-byte message and a 10-byte key give 24 bytes, with the first 10 XORed.
		if (xorWithKey.length > 24) {

			byte[] encryptionKey = new byte[24];

			System.arraycopy(xorWithKey, 0, encryptionKey, 0, 24);

			return encryptionKey;
		}

		return xorWithKey;
	}

	public static byte[] decrypt(byte[] keyi, byte[] message)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		try {
			byte[] key = null;
			SecretKeySpec keySpec = null;

			if (keyi.length > 24) {
				key = new byte[24];
				System.arraycopy(keyi, 0, key, 0, 24); // decrypt
														// key
			}

			if (key != null) {
				keySpec = new SecretKeySpec(key, ALGORITHM);
			} else {
				keySpec = new SecretKeySpec(keyi, ALGORITHM);
			}

			// Uses the provider's default mode and padding for DESede. A key shorter than the
			// cipher accepts makes init throw InvalidKeyException.
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, keySpec);

			return cipher.doFinal(message);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}

	}

	public static byte[] encrypt(byte[] key, byte[] message, int off,
			int difference) {
		try {
			try {
				SecretKeySpec keySpec = null;
				byte[] EncryptKey = null;

				if (key.length > 24) {
					EncryptKey = new byte[24];
					System.arraycopy(key, 0, EncryptKey, 0, 24); // encrypt
																	// key
				}
				if (EncryptKey != null) {
					keySpec = new SecretKeySpec(EncryptKey, ALGORITHM);
				} else {
					keySpec = new SecretKeySpec(key, ALGORITHM);
				}

				// Encrypts only the bytes from off up to length - difference. For example, a
				// 20-byte message with off 2 and difference 3 encrypts 15 bytes starting at index
				// 2.
				int len = message.length - off - difference;
				Cipher cipher = Cipher.getInstance(ALGORITHM);
				cipher.init(Cipher.ENCRYPT_MODE, keySpec);
				byte[] result = cipher.doFinal(message, off, len);
				return result;
			} catch (Exception ex) {
				// The message of the cause is copied into the new exception, but the cause itself
				// is not attached.
				throw new Exception("encrypt failed." + ex.getMessage());
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}

	}

	/* rethrows a checked exception without declaring it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the original Throwable propagates unchanged and
		// the method never returns normally. The RuntimeException return type lets callers write
		// throw sneakyThrow(t).
		throw (T) thrown;
	}

}
