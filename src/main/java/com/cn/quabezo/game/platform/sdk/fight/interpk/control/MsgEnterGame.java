/*
 * Builds the 42-byte enter-game request for the gateway: a header stamped with the stored gate id,
 * four version ints, 12 bytes of version text and the channel id.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

/**
 * 进入游戏请求(C->GW)
 *
 */
final class MsgEnterGame extends PacketBase {
    final LoginHandler owner;
    public int[] versionParts = new int[] { 1, 0, 0, 1 };

    public char[] versionString = new char[12];
    public int channelId = 101;

    public MsgEnterGame(LoginHandler lh) {
        super();
        owner = lh;
        header.msgType = 1018;
        header.length = (short) (10 + versionParts.length * 4
            + versionString.length + 4);

        String m_version = "1.0.0.0";
        m_version.getChars(0, m_version.length(), versionString, 0);
    }

    public final byte[] encode() {
        byte data[] = new byte[header.length];
        header.gateId = owner.control.loginInfo.gateId;
        header.encode(data);
        int startIndex = 10;
        // access gateserver version
        for (int i = 0; i < versionParts.length; i++, startIndex += 4) {
            PacketUtil.writeInt(versionParts[i], data, startIndex);
        }

        for (int i = 0; i < versionString.length; i++) {
            // Each char is narrowed to its low byte.
            data[startIndex + i] = (byte) versionString[i];
        }
        startIndex += versionString.length;
        // The default 101 is replaced by loginInfo.channelId at encode time.
        channelId = owner.control.loginInfo.channelId;
        PacketUtil.writeInt(channelId, data, startIndex);
        return data;
    }
}
