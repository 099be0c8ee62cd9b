/*
 * Decodes the incoming game-start notice of type 1028, an 18-byte packet that RoomController
 * parses only when its leading length field equals 18.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

final class MsgGameStart
extends PacketBase {
    public int roomId;
    public int gameId;
    final RoomController owner;

    public MsgGameStart(RoomController roomController) {
        this.owner = roomController;
        this.header.msgType = 1028;
        this.header.length = 18;
    }

    @Override
    public final void parse(byte[] data, int offset) {
        this.header.decode(data);
        // The payload begins after the 10-byte header: room id at bytes 10 to 13 and game id at 14
        // to 17, both counted from the start of data.
        this.roomId = PacketUtil.readInt(data, 10);
        this.gameId = PacketUtil.readInt(data, 14);
    }
}
