package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

final class MsgPlayerReady
extends PacketBase {
    public int roomId;
    public int gameId;
    public short seatIndex;
    public boolean isReady;
    final RoomController owner;

    public MsgPlayerReady(RoomController roomController) {
        this.owner = roomController;
        this.header.msgType = 1027;
        this.header.length = 21;
    }

    @Override
    public final void parse(byte[] byArray, int n) {
        this.header.decode(byArray);
        this.roomId = PacketUtil.readInt(byArray, 10);
        this.gameId = PacketUtil.readInt(byArray, 14);
        this.seatIndex = PacketUtil.readShort(byArray, 18);
        this.isReady = byArray[20] != 0;
    }
}
