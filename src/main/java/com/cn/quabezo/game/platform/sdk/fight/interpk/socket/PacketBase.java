/*
 * Base message: parse hands the bytes to decode, an overridable hook that here reads only the
 * header.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.socket;

/**
 * Base of every message: its header, and the hooks that read a received packet.
 */
public class PacketBase {
    public PacketHeader header = new PacketHeader();

    public void parse(byte[] data, int offset) {
        decode(data, offset);
    }

    public void decode(byte[] data, int offset) {
        // The header is read from index 0 of data, whatever offset is passed.
        header.decode(data);
    }
}
