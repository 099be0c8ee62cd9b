/*
 * Writes and reads the fixed packet header at index 0 of a buffer with PacketUtil's little-endian
 * helpers; encode needs at least 10 bytes of room.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.socket;

/**
 * The 10 bytes that start every packet: int total length @0, short gate id @4, byte sequence @6,
 * short message id @7, byte 0 @9.
 */
public final class PacketHeader {
    public short length;
    public short msgType;
    public int gateId;
    public short sequence;

    public void encode(byte[] dst) {
        PacketUtil.writeInt(length, dst, 0);
        PacketUtil.writeShort(gateId, dst, 4);
        dst[6] = (byte) sequence;
        PacketUtil.writeShort(msgType, dst, 7);
        dst[9] = 0;
    }

    public void decode(byte[] src) {
        length = (short) PacketUtil.readInt(src, 0);
        gateId = PacketUtil.readShort(src, 4);
        // Only the low byte of sequence is sent, so decode yields 0 to 255; a sequence of 300
        // comes back as 44.
        sequence = (short) (src[6] & 0xFF);
        msgType = PacketUtil.readShort(src, 7);
    }
}
