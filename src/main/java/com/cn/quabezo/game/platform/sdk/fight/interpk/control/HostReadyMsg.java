package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.BaseMessage;

final class HostReadyMsg extends BaseMessage
{
    final P2PConnectManager owner;
    
    public HostReadyMsg(final P2PConnectManager owner) {
        this.owner = owner;
        this.header.msgType = 1034;
        this.header.length = 10;
    }
}
