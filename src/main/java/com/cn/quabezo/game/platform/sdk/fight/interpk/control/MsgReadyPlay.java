/*
 * Describes the 11-byte ready request of type 1026; RoomController.sendReady writes ready into
 * byte 10 as 1 or 0, and ready defaults to true.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;

final class MsgReadyPlay
extends PacketBase {
    final RoomController owner;
    public boolean ready = true;

    public MsgReadyPlay(RoomController roomController) {
        this.owner = roomController;
        this.header.msgType = 1026;
        this.header.length = 11;
    }
}
