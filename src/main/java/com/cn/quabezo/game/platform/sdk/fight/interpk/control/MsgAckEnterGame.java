/*
 * Decodes the 100-byte enter-game reply. After the 10-byte header it reads errCode, gateId,
 * lineId, zoneId, a 50-byte nickname, isFast, a flag byte, a 24-byte speed-test host and a 4-byte
 * port.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

/**
 * 确认进入游戏请求及相应的服务器基本信息反馈(GW->C)
 *
 */
final class MsgAckEnterGame extends PacketBase {
    final LoginHandler owner;
    public short lineId; // 服务器线路号
    public short zoneId; // 服务器分区号

    public short errCode; // 错误代码
    public int gateId; // 网关唯一编号

    public byte[] nickname = new byte[50]; // 角色的昵称
    byte isFast; // 是否是快速模式

    int port; // 测速用的端口
    byte[] sessionKey = new byte[24]; // 测速用的地址
    private byte flag; // 补充位

    public MsgAckEnterGame(LoginHandler lh) {
        super();
        owner = lh;
        header.msgType = 1019;
        // The sum must match decode's reads: 2+4+2+2+50+1+1+24+4 payload bytes plus the 10-byte
        // header give 100, the size LoginHandler checks.
        header.length = (short) (10 + 2
            + 4
            + 2 + 2 + nickname.length + 1
            + 1 + sessionKey.length + 4);
    }

    @Override
    public final void decode(byte[] data, int startIndex) {
        // 接收数据
        header.decode(data);
        // Offsets: errCode 10, gateId 12, lineId 16, zoneId 18, nickname 20–69, isFast 70, flag
        // 71, sessionKey 72–95, port 96–99.
        startIndex = 10;
        errCode = PacketUtil.readShort(data, startIndex);
        startIndex += 2;
        // 网关服务ID(合并值)
        gateId = PacketUtil.readInt(data, startIndex);
        startIndex += 4;
        // 服务器线路号
        lineId = PacketUtil.readShort(data, startIndex);
        startIndex += 2;
        zoneId = PacketUtil.readShort(data, startIndex);
        startIndex += 2;

        System.arraycopy(data, startIndex, nickname, 0, nickname.length);
        startIndex += nickname.length;
        this.isFast = data[startIndex++];
        this.flag = data[startIndex++];
        System.arraycopy(data, startIndex, sessionKey, 0, sessionKey.length);
        startIndex += sessionKey.length;
        this.port = PacketUtil.readInt(data, startIndex);
    }
}
