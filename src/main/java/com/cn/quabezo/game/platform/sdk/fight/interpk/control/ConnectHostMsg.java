/*
 * Decodes the server's connect-to-host message (type 1035) for P2PConnectManager. That class reads
 * the host's name and port from it and either connects at once or starts a retry timer.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

final class ConnectHostMsg extends PacketBase
{
    public int wanIp;
    public int wanPort;
    public short playerId;
    public Byte errCode;
    public byte[] hostName;
    public int hostPort;
    final P2PConnectManager owner;
    
    public ConnectHostMsg(final P2PConnectManager owner) {
        this.owner = owner;
        this.hostName = new byte[24];
        this.header.msgType = 1035;
        // The 49 bytes are laid out as follows: 10-byte header, wanIp at 10, wanPort at 14,
        // playerId at 18, errCode at 20, the 24-byte hostName at 21 and hostPort at 45.
        this.header.length = 49;
    }
    
    @Override
    public final void parse(final byte[] data, final int offset) {
        this.header.decode(data);
        this.wanIp = PacketUtil.readInt(data, 10);
        this.wanPort = PacketUtil.readInt(data, 14);
        this.playerId = PacketUtil.readShort(data, 18);
        this.errCode = data[20];
        System.arraycopy(data, 21, this.hostName, 0, this.hostName.length);
        this.hostPort = PacketUtil.readInt(data, 21 + this.hostName.length);
    }
}
