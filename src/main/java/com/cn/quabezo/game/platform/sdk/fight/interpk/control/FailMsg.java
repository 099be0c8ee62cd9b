/*
 * Header-only message of type 1037, 10 bytes long, that P2PConnectManager.sendFail encodes and
 * sends when match setup fails.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;

final class FailMsg extends PacketBase
{
    final P2PConnectManager owner;
    
    public FailMsg(final P2PConnectManager owner) {
        this.owner = owner;
        this.header.msgType = 1037;
        this.header.length = 10;
    }
}
