/*
 * Transforms a buffer range in place with a fixed one-byte XOR key. The caller owns the buffer,
 * and a len of zero leaves it untouched.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.socket;

/**
 * The byte transform of the TCP message streams (login, gate, relay), sent and received. It is its own
 * inverse and works byte by byte, so a chunk may be transformed at any offset of a buffer.
 */
public final class PacketCipher {
    private static final int KEY = 0x5A;

    public static void transform(byte[] data, int off, int len) {
        for (int i = off; i < off + len; i++) {
            data[i] ^= KEY;
        }
    }
}
