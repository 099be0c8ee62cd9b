/*
 * Reads and builds a 5-byte packet header: a type byte at index 0, then two unsigned 16-bit
 * little-endian fields at indexes 1-2 and 3-4. readShortAt5 reads a third field at 5-6, so the
 * array passed to it needs at least 7 bytes.
 */
package com.taldelor.utils;

public final class PacketHeader {
	/* read length of the packet from the header */
	public static int readLength(byte header[]) {
		return (0xff & header[1]) + ((0xff & header[2]) << 8);
	}

		private static byte[] buildHeader(int type, int g1, int g2) {
		// Only the low 16 bits of g1 and g2 are kept. g1 = 300 gives bytes 0x2C, 0x01, which
		// readLength reads back as 300.
		byte header[] = new byte[5];
		header[0] = (byte) type;
		header[1] = (byte) (g1);
		header[2] = (byte) (g1 >> 8);
		header[3] = (byte) g2;
		header[4] = (byte) (g2 >> 8);
		return header;
	}

		public static int readShortAt3(byte bytes[]) {
		return ((0xff & bytes[4]) << 8) | (0xff & bytes[3]);
	}

	public static int readShortAt5(byte header[]) {

		return ((0xff & header[6]) << 8) | (0xff & header[5]);

	}

	/* read the type of the packet from header */
	public static int readType(byte header[]) {
		// The byte is sign-extended, so types 0x80..0xFF come back as -128..-1.
		return header[0];
	}
}
