/*
 * Turns one game data frame to and from bytes. encode writes the 15-byte header and the payload
 * into a caller's buffer. decode reads a received frame back into these public fields and reuses
 * the data array across frames.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.socket;

/**
 * One game data frame (online and LAN fights): int total length @0, type @4, source seat @5,
 * target seat @6 (-1 = all), the sender's uptime in ms @7, then the payload.
 */
public final class DataInfo {
    public byte msgType;
    public byte srcSeat;
    public byte dstSeat;
    public long time;
    public byte[] data;
    public int length;

    /**
     * Returns the frame's length, or 0 when dst cannot hold it.
     */
    public int encode(byte[] dst) {
        // The header is 15 bytes, so a 10-byte payload gives a 25-byte frame.
        int total = 15 + length;
        if (dst.length < total) {
            return 0;
        }
        PacketUtil.writeInt(total, dst, 0);
        dst[4] = msgType;
        dst[5] = srcSeat;
        dst[6] = dstSeat;
        // The 64-bit time goes out as two little-endian ints, the low word at 7 and the high word
        // at 11, which is the layout readLong reads back.
        PacketUtil.writeInt((int) time, dst, 7);
        PacketUtil.writeInt((int) (time >> 32), dst, 11);
        if (length > 0) {
            System.arraycopy(data, 0, dst, 15, length);
        }
        return total;
    }

    /**
     * Reads a frame of len bytes; the payload is copied into data, which grows when too small.
     */
    public void decode(byte[] src, int len) {
        msgType = src[4];
        srcSeat = src[5];
        dstSeat = src[6];
        time = PacketUtil.readLong(src, 7);
        // len must be at least 15; a frame shorter than its header gives a negative length.
        length = len - 15;
        // A reused data array may be longer than this payload, so only its first length bytes
        // belong to the current frame.
        if (data == null || data.length < length) {
            data = new byte[length];
        }
        System.arraycopy(src, 15, data, 0, length);
    }
}
