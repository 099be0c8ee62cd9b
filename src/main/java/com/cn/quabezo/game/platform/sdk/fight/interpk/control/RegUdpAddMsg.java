/*
 * Holds the addresses and ports a client reports to the server after the relay's reply;
 * dispatchUdp fills the fields and writes the bytes itself.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;

final class RegUdpAddMsg extends PacketBase
{
    public byte[] localAddr;
    public int localPort;
    public byte[] wanAddr;
    public int wanPort;
    final P2PConnectManager owner;
    
    public RegUdpAddMsg(final P2PConnectManager owner) {
        this.localAddr = new byte[24];
        this.wanAddr = new byte[24];
        this.owner = owner;
        this.header.msgType = 1032;
        // 10 + 24 + 4 + 24 + 4 = 66 bytes: header, localAddr, wanPort, wanAddr, then localPort, in
        // the order dispatchUdp writes them.
        this.header.length = (short)(10 + this.localAddr.length + 4 + this.wanAddr.length + 4);
    }
}
