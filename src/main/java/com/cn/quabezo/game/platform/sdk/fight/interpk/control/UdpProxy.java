/*
 * Sends and receives game packets over a UDP tunnel run by the native UDPJni object, as a
 * ProxySocket that reports back to the game control. The constructor keeps the native object only
 * if it was created and initialized, connect opens a tunnel whose id gates every send, and native
 * callbacks deliver acks and packets. send, close, onAck and onPacket are synchronized, so on one
 * instance a close cannot interleave with a send or a callback.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.SocketListener;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.ProxySocket;

import java.util.Timer;

public final class UdpProxy
extends ProxySocket
implements SocketListener {

    public UDPJni udpJni = null;
    private int tunnelId = 0;
    private Timer keepAliveTimer;

    /**
     * A zero handle leaves udpJni null, and a failed Initialize(0) destroys the object and leaves
     * it null too; connect then returns 1014 and send 1008.
     */
    public UdpProxy(GameControl gameControl) {
        super(gameControl);
        UDPJni jni = null;
        this.keepAliveTimer = null;
        UDPJni newJni = new UDPJni(this);
        if (newJni.handle != 0) {
            if (!newJni.Initialize(0)) {
                newJni.destroyUDP();
            } else {
                SdkConfig.log("[ ProxyUDP ][ createUDPObj ] UDBObj = " + newJni.handle);
                jni = newJni;
            }
        }
        this.udpJni = jni;
    }

    @Override
    public final int connect(String tSocketId, String host, int port) {
        int nRet = 1014;
        if (this.udpJni != null) {
            // A tunnel id of 0 means the connect failed; the control's getDataCount runs only on
            // success.
            this.tunnelId = this.udpJni.connect(host, port, 5000);
            if (this.tunnelId != 0) {
                this.control.getDataCount();
                nRet = 0;
            }
        }
        return nRet;
    }

    @Override
    public final synchronized int send(byte[] data, int len) {
        int nRet = 1008;

        // Sending needs both the native object and a live tunnel; a tunnelId cleared by an ack or
        // by close makes send return 1008.
        if (this.udpJni != null && this.tunnelId != 0) {
            boolean sent = false;
            // While closed, packets go out through the Send form without control.transportMode;
            // otherwise the mode is passed along.
            if (this.closed) {
                sent = this.udpJni.Send(this.tunnelId, data, (short)len);
            } else {
                sent = this.udpJni.Send(this.tunnelId, data, (short)len, this.control.transportMode);
            }

            if (sent) {
                nRet = 0;
            }
        }
        return nRet;
    }

    @Override
    public final synchronized void close() {
        // Marks closed first, then tears down the tunnel and the native object; afterwards send
        // keeps returning 1008, since reopen only clears the flag and does not rebuild udpJni.
        this.closed = true;

        if (this.keepAliveTimer != null) {
            this.keepAliveTimer.cancel();
            this.keepAliveTimer = null;
        }
        if (this.udpJni != null) {
            if (this.tunnelId != 0) {
                this.udpJni.disconnect(this.tunnelId);
            }
            this.tunnelId = 0;
            this.udpJni.destroyUDP();
            this.udpJni = null;
        }
    }

    @Override
    public final void reopen() {
        this.closed = false;
    }

    @Override
    public final void onStatus(int tunnelId, String ip, int port) {}

    @Override
    public final synchronized void onAck(Object source, int tunnelId, int state) {
        // An ack matters only when matchType is 1; other match types ignore it.
        if (1 == this.control.matchType) {

            // 设置UDP包的TunnelId=0，使不发送数据出去
            this.tunnelId = 0;

            // 通知网络断开
            this.control.disconnectAsync();
        }
    }

    @Override
    public final synchronized void onPacket(Object source, int tunnelId, String ip, int port, byte[] data, int length) {
        // Once the control has stopped, incoming data goes to sendStatsPacket only when it comes
        // from the current tunnel; other tunnel ids are only logged.
        if (this.control.stopped) {
            if (tunnelId == this.tunnelId) {
                this.control.sendStatsPacket(data, length);
            } else {
                SdkConfig.log("TunnelID Error= " + tunnelId);
            }
        } else if (length >= 2 && length >= PacketUtil.readShort(data, 0)) {

            // 分发收到的数据包
            short nMsgType = PacketUtil.readShort(data, 7);
            // While running, a packet is dispatched only when at least 2 bytes arrived and the
            // length is no smaller than the two-byte size at offset 0; the type is the short at
            // offset 7.
            SdkConfig.log("[ ProxyUDP ][ getUDPData ] receive data from TunnelID = " + tunnelId + ", MsgType=" + PacketUtil.readShort(data, 7));
            this.control.dispatchPacket(data, nMsgType);
        }
    }
}
