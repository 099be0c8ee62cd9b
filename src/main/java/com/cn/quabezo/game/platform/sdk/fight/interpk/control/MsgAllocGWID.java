/*
 * Holds the 22-byte gateway-allocation request: header, int userId and an 8-byte key;
 * LoginHandler.sendAllocGWID fills and writes it.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;

/**
 * 发送"选择网关"的请求(C->S)
 *
 */
final class MsgAllocGWID extends PacketBase {
    final LoginHandler owner;
    public byte key[] = new byte[8];
    public int userId;

    public MsgAllocGWID(LoginHandler lh) {
        super();
        owner = lh;
        header.msgType = 1010;
        header.length = (short) (10 + 4 + key.length);
    }
}
