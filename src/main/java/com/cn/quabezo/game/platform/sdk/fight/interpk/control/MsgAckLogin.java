/*
 * Decodes the 24-byte login reply: errCode at 10, userId at 12 and an 8-byte key at 16–23.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

/**
 * 登录请求的回应(S->C)
 *
 */
final class MsgAckLogin extends PacketBase {
    final LoginHandler owner;
    public short errCode=1; // errCode

    /**
     * Stays 0 when decode is skipped, which is the value LoginHandler passes to setTimerInterval
     * on a length mismatch.
     */
    public int userId=0; // userId
    public byte[] key = new byte[8]; 

    public MsgAckLogin(LoginHandler lh) {
        super();
        owner = lh;
        header.msgType = 1007;
        header.length = (short) (10 + 2
            + 4
            + key.length);
    }

    @Override
    public final void decode(byte[] data, int startIndex) {
        // 接收数据
        header.decode(data);
        // The startIndex argument is overwritten, so the packet must start at data[0].
        startIndex = 10;
        errCode = PacketUtil.readShort(data, startIndex);
        startIndex += 2;
        userId = PacketUtil.readInt(data, startIndex);
        startIndex += 4;

        System.arraycopy(data, startIndex, key, 0, key.length);
    }
}
