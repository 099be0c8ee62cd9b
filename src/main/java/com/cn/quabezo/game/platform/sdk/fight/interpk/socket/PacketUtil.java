/*
 * Little-endian number and fixed-width text conversions on byte arrays, plus a hex dump and a
 * buffer shift. No method checks bounds, so an offset too close to the end throws
 * ArrayIndexOutOfBoundsException.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.socket;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Byte helpers of every packet (PK stack, LAN fight, account packets). Numbers are little-endian;
 * texts are zero-padded byte fields.
 */
public final class PacketUtil {

    public static int readInt(byte[] b, int off) {
        // Masking each byte with 0xFF stops sign extension: the bytes 01 02 00 00 give 0x0201 =
        // 513, and FF FF FF FF gives -1.
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
    }

    public static short readShort(byte[] b, int off) {
        return (short) ((b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8);
    }

    public static long readLong(byte[] b, int off) {
        // The low int is masked to 32 bits so that a negative low word does not fill the high half
        // with ones.
        return (readInt(b, off) & 0xFFFFFFFFL) | (long) readInt(b, off + 4) << 32;
    }

    public static void writeInt(int v, byte[] b, int off) {
        // Writes the low 16 bits and then the high 16 bits, four bytes in all.
        writeShort(v, b, off);
        writeShort(v >> 16, b, off + 2);
    }

    public static void writeShort(int v, byte[] b, int off) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }

    /**
     * The text before the first zero byte (or the whole field).
     */
    public static String decodeString(byte[] z) {
        return decodeString(z, "UTF-8");
    }

    public static String decodeString(byte[] z, String charset) {
        int n = 0;
        while (n < z.length && z[n] != 0) {
            n++;
        }
        return new String(z, 0, n, Charset.forName(charset));
    }

    /**
     * Writes s into dst, cut to its length and zero-padded; null writes an empty field.
     */
    public static void encodeString(String s, byte[] dst) {
        byte[] src = s == null ? new byte[0] : s.getBytes(Charset.forName("UTF-8"));
        Arrays.fill(dst, (byte) 0);
        // Longer text is cut at dst's length; shorter text leaves the rest of dst zero from the
        // fill above.
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
    }

    /**
     * Hex text of key from off, for logs.
     */
    public static String keyToString(byte[] key, int off) {
        StringBuilder sb = new StringBuilder();
        for (int i = off; i < key.length; i++) {
            // Two lowercase hex digits per byte, with the sign masked off: 0x0A gives "0a" and -1
            // gives "ff".
            sb.append(String.format("%02x", key[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Moves the count bytes at from to the start of b (what is left after a handled packet).
     */
    public static void compact(byte[] b, int from, int count) {
        // arraycopy handles overlapping ranges within one array, so the bytes arrive intact even
        // when from is less than count.
        System.arraycopy(b, from, b, 0, count);
    }
}
