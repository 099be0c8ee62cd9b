/*
 * Converts between bytes and larger values, mostly little-endian with the low byte first, and
 * moves data between streams, files and strings. intToShortBytes and longToBytes write values, and
 * bytesToUnsignedShort, bytesToShort and bytesToLong read them back. The array helpers apply the
 * same two- or four-byte layouts to each element. Two private pairs of methods split a byte into
 * 2-bit fields or base-3 digits and add such parts back in. Every method is static, and the class
 * keeps no state.
 */
package com.taldelor.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ByteUtil {

	/**
	 * Index 0 picks the highest 2 bits and index 3 the lowest, so 0xB4 (10110100) gives 2, 3, 1,
	 * 0. Any index above 2 is treated like 3.
	 */
	private static byte getTernaryPairBits(int index, byte value) {
		byte bits;

		switch (index) {
		case 0:
			bits = (byte) ((value >> 6) & 0x03);
			break;
		case 1:
			bits = (byte) ((value >> 4) & 0x03);
			break;
		case 2:
			bits = (byte) ((value >> 2) & 0x03);
			break;
		default:
			bits = (byte) (value & 0x03);
			break;
		}
		return bits;
	}

	/**
	 * The shifted pair is added, not ORed, so the target bits in value must be zero for the pair
	 * to land cleanly. Index 3 or any other index applies no shift.
	 */
	private static byte setBitPair(int index, byte value, byte pairedBits) {
		switch (index) {
		case 0:
			pairedBits <<= 6;
			break;
		case 1:
			pairedBits <<= 4;
			break;
		case 2:
			pairedBits <<= 2;
			break;
		}
		return (byte) (value + pairedBits);
	}

	public static int toUnsigned(byte value){
		return value & 0xff;
	}

	/**
	 * Example: low 0x34 and high 0x12 give 0x1234. The result is always in the range 0..65535.
	 */
	public static int bytesToUnsignedShort(byte lowByte, byte highByte) {
		return toUnsigned(highByte) << 8 | toUnsigned(lowByte);
	}

	private static long bytesToLong(byte b, byte b2, byte b3, byte b4) {
		return ((toUnsigned(b4)) << 24) | ((toUnsigned(b3)) << 16)
				| ((toUnsigned(b2)) << 8) | toUnsigned(b);
	}

	public static String readStreamAsString(InputStream inStream)
			throws IOException {
		// Decodes the stream as UTF-8 in 1024-char chunks until end of stream. It never closes
		// inStream, so the caller keeps ownership of it.
		InputStreamReader reader = new InputStreamReader(inStream, "utf-8");
		BufferedReader bufferedReader = new BufferedReader(reader);
		char[] charBuff = new char[1024];
		StringBuffer body = new StringBuffer();
		while (true) {
			int rsz = bufferedReader.read(charBuff);
			if (rsz < 0)
				break;
			body.append(charBuff, 0, rsz);
		}
		return body.toString();
	}

	public static void copyStreamToFile(InputStream inStream, File file)
			throws IOException {
		FileOutputStream outStream = null;
		try {
			// Creates or overwrites the file. The finally block closes the file stream even when
			// the copy throws, and any error from that close is ignored. inStream is left open.
			outStream = new FileOutputStream(file);
			BufferedOutputStream bufferOutStream = new BufferedOutputStream(
					outStream);
			BufferedInputStream bufferInStream = new BufferedInputStream(
					inStream);
			byte[] buffer = new byte[2046];
			while (true) {
				int rsz = bufferInStream.read(buffer);
				if (rsz == -1)
					break;
				bufferOutStream.write(buffer, 0, rsz);
			}
			bufferOutStream.flush();
			bufferOutStream.close();
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * Keeps only the low 16 bits, with the low byte first: 0x1234 gives {0x34, 0x12}.
	 */
	public static byte[] intToShortBytes(int integer) {
		return new byte[] {

		(byte) integer,

		(byte) (integer >> 8)

		};

	}

	/**
	 * Despite taking a long, it writes only the low 32 bits as four little-endian bytes, and
	 * higher bits are dropped.
	 */
	public static byte[] longToBytes(long longInt) {
		return new byte[] {

		(byte) (longInt),

		(byte) (longInt >> 8),

		(byte) (longInt >> 16),

		(byte) (longInt >> 24)

		};

	}

	private static byte[] shortToBytes(short value) {
		byte[] b = new byte[2];
		b[1] = (byte) (value >> 8);
		b[0] = (byte) value;

		return b;
	}

	/**
	 * Returns the 32-character lowercase hex text of the MD5 digest, encoded as UTF-8 bytes, not
	 * the 16 raw digest bytes. If MD5 is unavailable the process exits, and if UTF-8 encoding
	 * fails the method returns null.
	 */
	public static byte[] md5Hex(byte[] byteArray) {
		/* Obtain a MD5 digest object. */
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(byteArray);
		} catch (NoSuchAlgorithmException nsae) {
			/* Print out error message for no algorithm error. */
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		}
		/* Obtain byte array containing message digest. */
		byte msgDigest[] = md5.digest();

		StringBuffer hexStrBuf = new StringBuffer();
		for (int i = 0; i < msgDigest.length; i++) {
			// Pads single-digit values, so byte 0x0A becomes "0a" and every byte adds exactly two
			// characters.
			if (Integer.toHexString(0xff & msgDigest[i]).length() == 1) {
				hexStrBuf.append("0").append(
						Integer.toHexString(0xff & msgDigest[i]));
			} else {
				hexStrBuf.append(Integer.toHexString(0xff & msgDigest[i]));
			}
		}

		byte[] digest = null;

		try {
			digest = hexStrBuf.toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException ex) {
			digest = null;
			ex.printStackTrace();
		}

		return digest;
	}

	private static byte[] longArrayToBytes(long items[]) {
		// Each value takes four bytes, so two longs give an 8-byte array with the second value
		// starting at offset 4.
		byte returnByte[] = new byte[items.length << 2];

		for (int ii = 0; ii < items.length; ii++) {
			byte temp[] = longToBytes(items[ii]);

			System.arraycopy(temp, 0, returnByte, ii << 2, 4);
		}

		return returnByte;
	}

	private static byte[] shortArrayToBytes(short items[], int off) {
		// off is the length of the output, not a position. It must be at least twice items.length
		// or the loop goes out of bounds, and any extra bytes stay zero.
		byte temp[] = new byte[off];

		for (int index = 0; index < items.length; index++) {
			temp[index * 2] = (byte) items[index];

			temp[index * 2 + 1] = (byte) (items[index] >> 8);
		}

		return temp;
	}

	private static byte[] shortArrayToBytes(short items[], int len, int off) {
		// Converts only the first len shorts, so off must be at least 2 * len.
		byte temp[] = new byte[off];

		for (int index = 0; index < len; index++) {
			temp[index * 2] = (byte) items[index];

			temp[index * 2 + 1] = (byte) (items[index] >> 8);
		}

		return temp;
	}


	/**
	 * Splits an unsigned byte into five base-3 digits, with index 0 weighted 81. For example, 200
	 * gives 2, 1, 1, 0, 2, because 162 + 27 + 9 + 0 + 2 = 200. Five digits cover 0..242, and any
	 * other index returns 0.
	 */
	private static byte getTernaryDigit(int index, byte value) {
		byte digit;

		switch (index) {
		case 0:
			digit = (byte) ((value & 0xFF) / 81);
			break;
		case 1:
			digit = (byte) (((value & 0xFF) % 81) / 27);
			break;
		case 2:
			digit = (byte) (((value & 0xFF) % 27) / 9);
			break;

		case 3:
			digit = (byte) (((value & 0xFF) % 9) / 3);
			break;
		case 4:
			digit = (byte) ((value & 0xFF) % 3);
			break;
		default:
			digit = 0;
		}

		return digit;
	}

	/**
	 * Multiplies the digit by its place weight and adds it to value; an index outside 0..3 uses
	 * weight 1. The byte casts wrap, but the unsigned result stays right: digit 2 at index 0 added
	 * to 0 yields 162, stored as byte -94.
	 */
	private static byte addTernaryDigit(int index, byte value, byte ternary) {
		switch (index) {
		case 0:
			ternary = (byte) (ternary * 81);
			break;
		case 1:
			ternary = (byte) (ternary * 27);
			break;
		case 2:
			ternary = (byte) (ternary * 9);
			break;

		case 3:
			ternary = (byte) (ternary * 3);
			break;
		case 4:
			break;
		}

		return (byte) ((value & 0xFF) + ternary);
	}

	private static byte[] intToBytes1(int value) {
		byte[] b = new byte[2];
		b[1] = (byte) (value >> 8);
		b[0] = (byte) value;

		return b;
	}

	private static short[] bytesToShortArray(byte b[]) {
		// Each pair of bytes becomes one little-endian short, and a trailing odd byte is ignored,
		// so 5 bytes give 2 shorts.
		short temp[] = new short[b.length / 2];

		for (int index = 0, ii = 0; ii < b.length - 1; index++, ii += 2) {
			temp[index] = (short) bytesToUnsignedShort(b[ii], b[ii + 1]);
		}

		return temp;
	}

	private static int bytesToBigEndianInt(byte b[]) {
		// Reads the first four bytes most significant first, unlike the other readers here: {0x12,
		// 0x34, 0x56, 0x78} gives 0x12345678. The array needs at least four bytes.
		return (0xff & b[0]) << 24 | (0xff & b[1]) << 16 | (0xff & b[2]) << 8 | (0xff & b[3]);
	}

	private static short bytesToShort(byte[] b) {
		// The result is signed, so {0xFF, 0xFF} gives -1, whereas readUnsignedShort gives 65535
		// for the same bytes.
		int tmp = (0xff & b[1]) << 8 | (0xff & b[0]);

		return (short) tmp;
	}

	private static int readUnsignedShort(byte bytes[]) {
		return bytesToUnsignedShort(bytes[0], bytes[1]);
	}

	private static String readStringAfterHeader(byte[] bytes) {

		// Passes the bytes after a 2-byte prefix to StringUtil.getString as offset 2 and length
		// bytes.length - 2.
		return StringUtil.getString(bytes, 2, bytes.length - 2);

	}
}
