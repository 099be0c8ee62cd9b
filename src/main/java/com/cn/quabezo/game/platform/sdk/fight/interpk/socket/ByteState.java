/*
 * Holds a fixed 32-byte data buffer plus sequence, flags, version and checksum fields; reset
 * zeroes them in place and copyFrom overwrites them from another instance without allocating.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.socket;

public final class ByteState {
    public byte[] data;
    public int sequence;
    public short flags;
    public int version;
    public int checksum;

    public ByteState() {
        data = new byte[32];
        flags = 0;
        version = 0;
        checksum = 0;
    }

    public final void reset() {
        for (int i = 0; i < data.length; i++) {
            data[i] = 0;
        }
        sequence = 0;
        flags = 0;
        version = 0;
        checksum = 0;
    }

    /**
     * Copies data.length bytes, so that.data must be at least as long as this buffer or arraycopy
     * throws.
     */
    public final void copyFrom(ByteState that) {
        System.arraycopy(that.data, 0, data, 0, data.length);
        sequence = that.sequence;
        flags = that.flags;
        version = that.version;
        checksum = that.checksum;
    }
}
