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
    public final void parse(byte[] byArray, int n) {
        this.header.decode(byArray);
        this.roomId = PacketUtil.readInt(byArray, 10);
        this.gameId = PacketUtil.readInt(byArray, 14);
        this.reason = byArray[18];
    }
}
