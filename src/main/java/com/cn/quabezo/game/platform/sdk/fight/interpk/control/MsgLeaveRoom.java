/*
 * Describes the 11-byte leave-room request of type 1025; RoomController.leaveRoom writes
 * isResearch as the single payload byte at offset 10.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;

final class MsgLeaveRoom
extends PacketBase {
    public byte isResearch;
    final RoomController owner;

    public MsgLeaveRoom(RoomController roomController) {
        this.owner = roomController;
        this.header.msgType = 1025;
        this.header.length = 11;
    }
}
