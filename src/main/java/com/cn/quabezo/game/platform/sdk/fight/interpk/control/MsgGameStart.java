package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.MsgBase;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

final class MsgGameStart
extends MsgBase {
    public int roomId;
    public int gameId;
    final RoomController owner;

    public MsgGameStart(RoomController roomController) {
        this.owner = roomController;
        this.header.msgType = 1028;
        this.header.length = 18;
    }

    @Override
    public final void parse(byte[] byArray, int n) {
        this.header.parseHeader(byArray);
        this.roomId = PacketUtil.readInt(byArray, 10);
        this.gameId = PacketUtil.readInt(byArray, 14);
    }
}
