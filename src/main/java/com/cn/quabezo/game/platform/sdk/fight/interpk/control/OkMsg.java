/*
 * Header-only message of type 1036, 10 bytes long, sent by the host once every expected player has
 * registered a tunnel.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;

final class OkMsg extends PacketBase
{
    final P2PConnectManager owner;
    
    public OkMsg(final P2PConnectManager owner) {
        this.owner = owner;
        this.header.msgType = 1036;
        this.header.length = 10;
    }
}
