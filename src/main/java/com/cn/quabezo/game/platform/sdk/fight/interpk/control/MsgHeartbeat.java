/*
 * Header-only packet description of type 1022 with a 10-byte length, keeping the
 * UdpCheckController that creates it.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;

final class MsgHeartbeat
extends PacketBase {
    final UdpCheckController controller;

    public MsgHeartbeat(UdpCheckController udpCheckController) {
        this.controller = udpCheckController;
        this.header.msgType = 1022;
        this.header.length = 10;
    }
}
