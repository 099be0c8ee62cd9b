/*
 * Decodes the server's set-up-host message (type 1033) into the list of expected peers.
 * P2PConnectManager matches NAT-hole and registration packets against each peer's portNo. It uses
 * ipAddress first as a pending mark, then as the peer's port, and finally as 0 once the peer has
 * registered.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

final class SetUpHostMsg
        extends PacketBase
{
    public int wanIp;
    public int wanPort;
    public short playerCount;
    public PeerInfo[] players;
    final P2PConnectManager owner;

    public SetUpHostMsg(P2PConnectManager owner)
    {
        this.players = null;
        this.owner = owner;
        this.header.msgType = 1033;
    }

    @Override
    public final void parse(byte[] data, int offset)
    {
        this.header.decode(data);
        this.wanIp = PacketUtil.readInt(data, 10);
        this.wanPort = PacketUtil.readInt(data, 14);
        this.playerCount = PacketUtil.readShort(data, 18);
        int pos = 18 + offset + 2;
        // The player count is clamped to the whole 30-byte entries left in the array, so parsing
        // can't read past the end. With 100 bytes and pos 20, (100 - 20) / 30 = 2 entries at most,
        // so a count of 5 becomes 2 and a negative count becomes 0.
        int available = Math.max(0, (data.length - pos) / 30);
        if (this.playerCount < 0)
        {
            this.playerCount = 0;
        }
        else if (this.playerCount > available)
        {
            this.playerCount = (short)available;
        }
        this.players = new PeerInfo[this.playerCount];
        // each player entry takes 30 bytes
        for (int i = 0; i < this.playerCount; i++)
        {
            this.players[i] = new PeerInfo(this.owner, (byte)0);
            PeerInfo peerInfo = this.players[i];
            // Each entry holds a 2-byte portNo, then the peer's buffer, then a 4-byte ipAddress.
            peerInfo.portNo = PacketUtil.readShort(data, pos);
            int bufferPos = pos + 2;
            System.arraycopy(data, bufferPos, peerInfo.buffer, 0, peerInfo.buffer.length);
            peerInfo.ipAddress = PacketUtil.readInt(data, bufferPos + peerInfo.buffer.length);
            pos += 30;
        }
    }
}
