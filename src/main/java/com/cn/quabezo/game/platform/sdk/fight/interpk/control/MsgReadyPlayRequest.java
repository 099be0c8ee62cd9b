/*
 * Describes an outgoing message of type 1030 with a 16-byte length, setting only header fields and
 * keeping the RoomController that creates it.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;

final class MsgReadyPlayRequest
extends PacketBase {
    final RoomController controller;

    public MsgReadyPlayRequest(RoomController roomController) {
        this.controller = roomController;
        this.header.msgType = 1030;
        this.header.length = 16;
    }
}
