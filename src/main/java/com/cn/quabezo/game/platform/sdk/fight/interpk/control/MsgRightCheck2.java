package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;

/**
 * 发送"检查游戏版本"请求(C->S)
 *
 */
final class MsgRightCheck2 extends PacketBase {
    final LoginHandler owner;
    public int[] version = new int[4];
    public byte[] versionBytes = new byte[12];

    public MsgRightCheck2(LoginHandler lh) {
        super();
        owner = lh;
        header.msgType = 1005;
        header.length = (short) (10 + version.length * 4 + versionBytes.length);
        System.arraycopy("2.0.0.1".getBytes(), 0, versionBytes, 0,
            "2.0.0.1".length());
        String[] versionParts = "2.0.0.1".split("\\.");

        // The i < version.length bound keeps a string with more than four parts from overrunning
        // the array.
        for (int i = 0; i < versionParts.length && i < version.length; i++) {
            version[i] = Integer.parseInt(versionParts[i]);
        }
    }
}
