/*
 * Decodes the 38-byte gateway-switch message: a port at offset 10 and a 24-byte field at 14–37
 * that LoginHandler decodes as the new host.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

// 服务器转移网关(S->C)
final class MsgSwitchGate extends PacketBase {
    final LoginHandler owner;
    public int port;
    public byte[] sessionKey = new byte[24];

    public MsgSwitchGate(LoginHandler lh) {
        super();
        owner = lh;
        header.msgType = 1009;
        header.length = (short) (10 + 4 + sessionKey.length);
    }

    @Override
    public final void decode(byte[] data, int startIndex) {
        // 接收数据
        header.decode(data);
        // startIndex is reset to 10, so the packet must begin at data[0].
        startIndex = 10;
        this.port = PacketUtil.readInt(data, startIndex);
        startIndex += 4;
        System.arraycopy(data, startIndex, sessionKey, 0, sessionKey.length);
    }

}
