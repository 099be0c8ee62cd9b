/*
 * Header-only message of type 1034, 10 bytes long, sent once this client has become host and
 * connected to itself over loopback.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;

final class HostReadyMsg extends PacketBase
{
    final P2PConnectManager owner;
    
    public HostReadyMsg(final P2PConnectManager owner) {
        this.owner = owner;
        this.header.msgType = 1034;
        this.header.length = 10;
    }
}
