/*
 * Header-only message of type 1038, 10 bytes long, that P2PConnectManager.sendFinish sends when a
 * running match ends.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;

final class FinishMsg extends PacketBase
{
    final P2PConnectManager owner;
    
    public FinishMsg(final P2PConnectManager owner) {
        this.owner = owner;
        this.header.msgType = 1038;
        this.header.length = 10;
    }
}
