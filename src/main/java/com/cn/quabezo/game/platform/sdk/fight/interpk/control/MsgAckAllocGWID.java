/*
 * Decodes the 44-byte gateway-allocation reply: the header, which carries the gate id, then a
 * 32-byte gateway key at 10–41 and a short playerId at 42–43.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

/**
 * 回应"选择网关"的请求(S->C)
 */
final class MsgAckAllocGWID extends PacketBase {
    final LoginHandler owner;
    public byte[] gatewayKey = new byte[32];
    public short playerId;

    public MsgAckAllocGWID(LoginHandler lh) {
        super();
        owner = lh;
        header.msgType = 1011;
        header.length = (short) (10 + gatewayKey.length
            + 2);
    }

    @Override
    public final void decode(byte[] data, int startIndex) {
        // The startIndex argument is ignored; the header is read from offset 0 and the payload
        // from 10.
        header.decode(data);
        startIndex = 10;
        System.arraycopy(data, startIndex, gatewayKey, 0, gatewayKey.length);
        startIndex += gatewayKey.length;
        playerId = PacketUtil.readShort(data, startIndex);
    }
}
