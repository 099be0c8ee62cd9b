/*
 * Handles the client side of the in-match UDP link: it owns a UDPJni object, receives packets on
 * the tunnel set by ClientConnectTask and sends encoded packets back through it. Incoming packets
 * are copied under lock into a ten-slot ring buffer. Only while SdkConfig.busy is set are they
 * decoded one by one and routed by message type to SdkConfig's listeners and to FightRoomList. The
 * DataInfo codec and the buffers are shared by the receive and send paths, so both use the same
 * lock. After close, send always returns false because udp is null.
 */
package com.cn.quabezo.game.platform.sdk.fight.net;

import android.os.SystemClock;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.fight.control.FightController;
import com.cn.quabezo.game.platform.sdk.fight.interpk.control.UDPJni;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.DataInfo;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.SocketListener;
import com.cn.quabezo.game.platform.sdk.session.AccountPacket;

public final class WifiClientUdp
  implements SocketListener
{
  /**
   * Byte count held in each ring slot, indexed the same way as packets.
   */
  private int[] packetLengths;
  private byte[][] packets;
  private int readIndex;
  private int writeIndex;
  /**
   * Number of queued packets, from 0 to 10; writeIndex and readIndex wrap around at 10.
   */
  private int count;
  private DataInfo packetCodec;
  private byte[] tempBuffer;
  private byte[] sendBuffer;
  public UDPJni udp = null;
  private final int maxPacketSize = 3072;
  private final int queueSize = 10;
  public FightRoomList callback;
  /**
   * Set once a type-1 exit notice is handled, so later type-3 packets are not reported until
   * reset.
   */
  private boolean dataReceived = false;
  private int initParam;
  /**
   * Uptime of the last type-0 delivery, used to compute the gap passed to onData; 0 means there
   * has been none yet.
   */
  private long lastTime = 0L;
  int tunnelId = 0;

  /**
   * Zero-length array used only as the monitor for the queue and the codec.
   */
  private byte[] lock = new byte[0];

  public WifiClientUdp(FightRoomList fightRoomList)
  {
    this.callback = fightRoomList;
	this.initParam = 0;
    initialize();
  }

  private void initialize() {
	int param = this.initParam;
	UDPJni udp = new UDPJni(this);
	// A zero handle or a failed Initialize leaves udp null, so send and close then do nothing with
	// it.
	if (udp.handle == 0)
		udp = null;
	else if (!udp.Initialize(param)) {
		udp.destroyUDP();
		udp = null;
	}
	this.udp = udp;

	this.packetLengths = new int[10];
    this.packets = new byte[10][];
    for (int i = 0; i < 10; ++i) {
      this.packetLengths[i] = 0;
      this.packets[i] = null;
    }
    reset();
    // 3087 is 3072, the largest stored packet, plus 15, the minimum accepted length, which
    // WifiServerUdp also adds to the payload when encoding.
    this.tempBuffer = new byte[3087];
    this.sendBuffer = new byte[3087];
    this.packetCodec = new DataInfo();
    this.lastTime = 0L;
  }

  public final void reset() {
    this.readIndex = (this.writeIndex = this.count = 0);
    this.dataReceived = false;
    this.lastTime = 0L;
  }

  @Override
  public final void onStatus(int tunnelID, String ip, int port)
  {
    SdkConfig.log("[ WifiClientUdp ][ newConnect ]TunnelID=" + tunnelID + ", Ip=" + ip + ", Port=" + port);
  }

  @Override
  public final void onAck(Object src, int tunnelID, int stateId)
  {
    SdkConfig.log("[ WifiClientUdp ][ getState ]TunnelID=" + tunnelID + ", StateID=" + stateId);
    this.callback.post(29);
    this.callback.releaseProtocolAsync();
  }

  @Override
  public final void onPacket(Object src, int tunnelID, String ip, int port, byte[] data, int len)
  {
    // Only packets on the tunnel stored by ClientConnectTask are kept.
    if (tunnelID != this.tunnelId) {
      return;
    }

    // Queue the packet in the ring buffer; packets shorter than a header are dropped.
    synchronized (this.lock) {
      // When all ten slots are full, a new packet is dropped.
      if ((this.count < 10) && (len >= 15)) {
        if (this.packets[this.writeIndex] == null) {
          this.packets[this.writeIndex] = new byte[3072];
        }

        if (this.packets[this.writeIndex] != null) {
          // A longer packet is cut to the slot size rather than dropped.
          if (len > 3072) {
            len = 3072;
          }

          System.arraycopy(data, 0, this.packets[this.writeIndex], 0, len);

          this.packetLengths[this.writeIndex] = len;

          ++this.count;

          this.writeIndex += 1;

          if (this.writeIndex >= 10) {
            this.writeIndex = 0;
          }
        }
      }
    }

    // While not busy, packets stay queued and are decoded on a later call.
    if (!(SdkConfig.busy)) {
      return;
    }

    int seat = this.callback.getClientSeat();

    // Drain the queue, handling only packets from other seats addressed to us or to everyone.
    synchronized (this.lock) {
      this.packetCodec.data = this.tempBuffer;
      // Walks count entries starting at readIndex and wrapping at 10; the codec's data is pointed
      // at tempBuffer before each decode, and each decode overwrites the codec fields.
      for (int i = 0; i < this.count; ++i) {
        if (this.readIndex >= 10) {
          this.readIndex = 0;
        }

        int posi = this.packetLengths[this.readIndex];
        this.packetCodec.decode(this.packets[this.readIndex], posi);

        // dstSeat -1 addresses every seat, which is what send uses; packets whose source is our
        // own seat are skipped.
        if ((this.packetCodec.srcSeat != seat) && ((this.packetCodec.dstSeat == seat) || (this.packetCodec.dstSeat == -1)))
        {
          switch (this.packetCodec.msgType) {
          case 1:
            if (this.packetCodec.length > 4) {
              // A type-1 payload is a 4-byte int count followed by an AccountPacket in the
              // remaining length - 4 bytes; payloads of 4 bytes or less are ignored.
              int repeatCount = PacketUtil.readInt(this.packetCodec.data, 0);
              AccountPacket protocolIn = new AccountPacket();
              protocolIn.readFrom(this.packetCodec.data, 4, this.packetCodec.length - 4);

              if (SdkConfig.protocolListener != null) {
                SdkConfig.protocolListener.onOtherPlayerExitFromMatch(protocolIn, repeatCount);
              }
              this.callback.post(31);
              this.dataReceived = true;
            }
            break;
          case 0:
            if (SdkConfig.bytesListener != null) {
            int sourceSeat = this.packetCodec.srcSeat;
            if (this.lastTime == 0L) {
              this.lastTime = SystemClock.uptimeMillis();
            }
            // Milliseconds since the previous type-0 packet, and 0 for the first; packets at
            // uptimes 1000 and 1040 give 0 and then 40.
            int reach = (int)(SystemClock.uptimeMillis() - this.lastTime);
            SdkConfig.bytesListener.onData(this.packetCodec.data, this.packetCodec.length, 0, reach);
            this.lastTime = SystemClock.uptimeMillis();
            }
            break;
          case 3:
            SdkConfig.log("[ WifiClientUdp ][ analyzeDataInfo ]receive DATAINFO_MSG_NETERROR_LOCAL ====== 1");

            // Reported only if no type-1 exit has been handled and the payload is at least 108
            // bytes; 31 is posted only when a protocol listener exists.
            if ((!this.dataReceived) && (this.packetCodec.length >= 108)) {
              AccountPacket protocolIn = new AccountPacket();
              protocolIn.readFrom(this.packetCodec.data, 0, this.packetCodec.length);

              if (SdkConfig.protocolListener != null) {
                SdkConfig.protocolListener.onOtherPlayerExitFromMatchByNetError(protocolIn);

                SdkConfig.log("[ WifiClientUdp ][ analyzeDataInfo ]receive DATAINFO_MSG_NETERROR_LOCAL ====== 2");

                this.callback.post(31);
              }
            }
          }
        }

        ++this.readIndex;
      }

      // Every queued packet has been examined, so the ring restarts at slot 0.
      this.count = 0;
      this.readIndex = (this.writeIndex = 0);
    }
  }

  public final boolean send(byte dataId, byte[] data, int len)
  {
    boolean result = false;
    // The source seat comes from FightRoomList, and dstSeat -1 addresses all seats; other clients'
    // receive filters accept it, while our own seat is filtered as a source.
    byte seat = (byte)this.callback.getClientSeat();
    // The codec is shared with the receive side, so it is used under the same lock.
    synchronized (this.lock) {
      this.packetCodec.msgType = dataId;
      this.packetCodec.srcSeat = seat;
      this.packetCodec.dstSeat = -1;
      this.packetCodec.data = data;
      this.packetCodec.length = len;
      int needLength = this.packetCodec.encode(this.sendBuffer);

      // A non-positive encode result or a destroyed udp makes send return false without sending.
      if (needLength > 0) {
        byte[] sendBuffer = this.sendBuffer;

        if (this.udp != null) {
          int channel = FightController.get().channel;
          result = this.udp.Send(this.tunnelId, sendBuffer, (short)needLength, channel);
        }
      }
    }

    return result;
  }

  public final synchronized void close() {
    if (this.udp != null) {
      // The tunnel is disconnected before the native object is destroyed, and tunnelId is zeroed
      // with it.
      if (this.tunnelId != 0) {
        this.udp.disconnect(this.tunnelId);
      }

      this.tunnelId = 0;
      this.udp.destroyUDP();
      this.udp = null;
    }

    this.lastTime = 0L;
  }
}
