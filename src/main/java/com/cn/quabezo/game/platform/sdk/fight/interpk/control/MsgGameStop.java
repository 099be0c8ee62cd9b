/*
 * Decodes the game-stop notice of type 1029, a 19-byte packet whose reason byte RoomController
 * forwards to the UI before disconnecting.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

final class MsgGameStop
extends PacketBase {
    public int roomId;
    public int gameId;
    public byte reason;
    final RoomController owner;

    public MsgGameStop(RoomController roomController) {
        this.owner = roomController;
        this.header.msgType = 1029;
        this.header.length = 19;
    }

    @Override
    public final void parse(byte[] data, int offset) {
        this.header.decode(data);
        this.roomId = PacketUtil.readInt(data, 10);
        this.gameId = PacketUtil.readInt(data, 14);
        // The reason is the last byte of the 19-byte packet, after the room id at 10 and the game
        // id at 14.
        this.reason = data[18];
    }
}
