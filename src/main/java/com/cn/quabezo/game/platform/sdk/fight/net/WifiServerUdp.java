/*
 * Handles the host side of the in-match UDP link: it binds a UDPJni object to port 9997, the port
 * ClientConnectTask connects to, and relays every packet from one tunnel to all other tunnels
 * without decoding it. Each new tunnel starts a ServerConnectTask that maps it to a seat in
 * tunnels, and only mapped tunnels receive relayed packets. When onAck reports a tunnel, the
 * player is removed from the room and, during a match, the others are sent a network-error notice.
 * The callbacks and close synchronize on this object.
 */
package com.cn.quabezo.game.platform.sdk.fight.net;

import android.util.SparseIntArray;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.fight.control.FightController;
import com.cn.quabezo.game.platform.sdk.fight.interpk.control.UDPJni;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.DataInfo;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.SocketListener;
import com.cn.quabezo.game.platform.sdk.session.AccountPacket;

public final class WifiServerUdp
  implements SocketListener
{
  public UDPJni udp = null;
  /**
   * Keys are tunnel ids and values are seat indices; the keys are the set of relay targets.
   */
  SparseIntArray tunnels = new SparseIntArray();
  public FightRoomList listener;
  private int channel;

  public WifiServerUdp(FightRoomList fightRoomList)
  {
    this.listener = fightRoomList;

    this.channel = FightController.get().channel;

    UDPJni temUdp = new UDPJni(this);
    if (temUdp.handle == 0)
      temUdp = null;
    else if (!temUdp.Initialize(9997)) {
      temUdp.destroyUDP();
      temUdp = null;
    }
    this.udp = temUdp;
  }

  private synchronized void disconnectAll() {
    for (int i = 0; i < this.tunnels.size(); ++i) {
      int k = this.tunnels.keyAt(i);
      if ((this.udp != null) && (k != 0))
        this.udp.disconnect(k);
    }
    this.tunnels.clear();
  }

  public final synchronized void close() {
    if (this.udp != null) {
      disconnectAll();
      this.udp.destroyUDP();
      this.udp = null;
    }
  }

  @Override
  public final synchronized void onStatus(int tunnelID, String ip, int port)
  {
    SdkConfig.log("[ WifiServerUdp ][ newConnect ]TunnelID=" + tunnelID + ", Ip=" + ip + ", Port=" + port);
    // ServerConnectTask can sleep up to five seconds, so it runs on its own thread instead of
    // inside this synchronized callback.
    new Thread(new ServerConnectTask(this, ip, tunnelID)).start();
  }

  @Override
  public final synchronized void onAck(Object src, int tunnelID, int stateId)
  {
    SdkConfig.log("[ WifiServerUdp ][ getState ]TunnelID=" + tunnelID + ", StateID=" + stateId);

    // Callbacks from another UDPJni instance or with tunnel 0 are ignored.
    if ((this.udp == src) && 
      (tunnelID != 0)) {
      DataInfo packetCodec;
      byte[] sourceBuffer;
      if (SdkConfig.busy) {
        // Tell the remaining players that this player has dropped out.
        packetCodec = new DataInfo();
        packetCodec.msgType = 3;

        WifiMessage msg = this.listener.getMessage(tunnelID);

        // The notice carries the leaver's seat, name and IP in the AccountPacket fields; with no
        // stored message, seat 0 and empty strings are sent.
        AccountPacket onlineP = new AccountPacket();
        if (msg != null) {
          onlineP.serverId = msg.getSeat();
          onlineP.account = msg.getName();
          onlineP.password = msg.getIp();
        } else {
          onlineP.serverId = 0;
          onlineP.account = "";
          onlineP.password = "";
        }

        onlineP.sessionToken = "";

        sourceBuffer = onlineP.toBytes();

        packetCodec.srcSeat = (byte)onlineP.serverId;
        packetCodec.dstSeat = -1;
        packetCodec.data = sourceBuffer;
        packetCodec.length = sourceBuffer.length;

        // 15 bytes beyond the payload are reserved for what encode adds.
        byte[] targetBuffer = new byte[15 + sourceBuffer.length];

        packetCodec.encode(targetBuffer);

        for (int i = 0; i < this.tunnels.size(); ++i) {
          int id = this.tunnels.keyAt(i);
          if ((id != 0) && (id != tunnelID)) {
            this.udp.Send(id, targetBuffer, (short)targetBuffer.length, this.channel);
          }
        }
      }
      // The seat and tunnel are removed after the notice, so the leaver never gets the notice and
      // is not relayed to afterwards.
      this.listener.leaveRoom(tunnelID);
      this.tunnels.delete(tunnelID);
    }
  }

  @Override
  public final synchronized void onPacket(Object src, int tunnelID, String ip, int port, byte[] data, int len)
  {
    if ((this.udp == src) && 
      (tunnelID != 0)) {
      SdkConfig.log("[ WifiServerUdp ][ getUDPData ]TunnelID=" + tunnelID + ", ip=" + ip + ", port" + port + ", len=" + len);

      // Relay the packet to every other connected tunnel.
      for (int i = 0; i < this.tunnels.size(); ++i) {
        int key = this.tunnels.keyAt(i);
        SdkConfig.log("[ WifiServerUdp ][ getUDPData ]key=" + key);
        if ((key != 0) && (key != tunnelID))
          this.udp.Send(key, data, (short)len, this.channel);
      }
    }
  }
}
