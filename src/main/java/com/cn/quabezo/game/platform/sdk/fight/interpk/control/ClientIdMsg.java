/*
 * Type 105 message of 12 bytes: the 10-byte header followed by a client id short at offset 10.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

/**
 * 类型105的消息, 偏移量10处记录客户端ID
 */
final class ClientIdMsg extends PacketBase {
    public short clientId;
    final P2PConnectManager owner;

    public ClientIdMsg(P2PConnectManager manager) {
        super();
        this.owner = manager;
        header.msgType = 105;
        header.length = 12;
        // Defaults to this player's own id until decode overwrites it with the id read from a
        // received packet.
        this.clientId = this.owner.control.loginInfo.playerId;
    }

    @Override
    public final void decode(byte[] data, int length) {
        header.decode(data);
        this.clientId = PacketUtil.readShort(data, 10);
    }
}
