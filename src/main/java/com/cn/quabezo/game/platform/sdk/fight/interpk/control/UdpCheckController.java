/*
 * Checks that UDP traffic can get through to the session server. It owns one UDPJni object and
 * registers itself as that object's listener. startCheck schedules a CheckUdpTask every two
 * seconds on a daemon timer. Incoming datagrams go through onPacket, which reads the message type.
 * A type 103 reply whose length field matches its parsed header stops the timer, reports success
 * over the session connection with a heartbeat header, and tears down the UDP object. A later
 * startCheck then builds a new one.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketHeader;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.SocketListener;
import java.util.Objects;
import java.util.Timer;

/**
 * UDP包检测控制器
 */
public final class UdpCheckController implements SocketListener {
    public UDPJni udpJni = null;
    public GameControl session;
    private int checkCount = 0;
    Timer checkTimer = null;

    public UdpCheckController(GameControl session) {
        /* 记录会话对象 */
        this.session = session;

        /* 创建UDPJni对象 */
        udpJni = createUdp();
    }

    /**
     * Always returns 0. Unknown types and length mismatches are dropped without notice.
     */
    private int handleMessage(byte[] rawData, short packetType) {
        // dismiss unsupported packet type
        switch (packetType) {
            case 103:
                /* 解包收发数据消息 */
                ProxyDataMsg proxyDataMsg = new ProxyDataMsg(Objects.requireNonNull((P2PConnectManager) session.modules[8]));
                proxyDataMsg.parse(rawData, 0);
                PacketHeader proxyDataMsg_header = proxyDataMsg.header;

                // Compares the leading 4-byte length in the raw data with the parsed header
                // length, so truncated or malformed replies are ignored.
                int dataLength = PacketUtil.readInt(rawData, 0);
                if (dataLength != proxyDataMsg_header.length) {
                    break;
                }

                if (checkTimer != null) {
                    checkTimer.cancel();
                    checkTimer = null;
                }

                SdkConfig.log("[ CheckUDP ] receive \"UDPAckCheckAdd\"");
                MsgHeartbeat msgUdpOK = new MsgHeartbeat(this);
                // Sized to the header alone, because only the header is encoded and sent.
                byte[] buff = new byte[msgUdpOK.header.length];
                msgUdpOK.header.gateId = msgUdpOK.controller.session.loginInfo.gateId;
                msgUdpOK.header.encode(buff);
                SdkConfig.log("[ CheckUDP ] send \"MsgUDPOK\"");
                session.sendPacket(buff, buff.length);

                checkCount = 0;
                if (checkTimer != null) {
                    checkTimer.cancel();
                    checkTimer = null;
                }

                // Nulled after teardown, so the next startCheck calls createUdp again instead of
                // reusing a destroyed handle.
                if (udpJni != null) {
                    udpJni.destroyUDP();
                    udpJni = null;
                }
                break;

            default:
                break;
        }

        return 0;
    }

    UDPJni createUdp() {
        UDPJni udpJni = new UDPJni(this);
        // With a zero handle, Initialize is skipped and null is returned, so startCheck reports
        // 1013.
        if (udpJni.handle != 0) {
            if (!udpJni.Initialize(0)) {
                udpJni.destroyUDP();
            } else {
                SdkConfig.log("[ CheckUDP ][ createUDPObj ] UDBObj = " + udpJni.handle);
                return udpJni;
            }
        }
        return null;
    }

    public final int startCheck(String sessionServerIP, int sessionServerPort) {
        // Cancels any earlier timer so that two check loops never run at once.
        if (checkTimer != null) {
            checkTimer.cancel();
        }

        if (udpJni == null) {
            udpJni = createUdp();
            if (udpJni == null) {
                return 1013;
            }
        }

        // A daemon timer, so a check that is still running does not keep the JVM alive.
        checkTimer = new Timer(true);
        CheckUdpTask checkTask = new CheckUdpTask(this, sessionServerIP, sessionServerPort);
        // No initial delay, then a repeat every 2000 ms until a valid reply cancels the timer.
        checkTimer.schedule(checkTask, 0, 1000 * 2);
        return 0;
    }

    /**
     * Connection and ack events play no part in the check, so both handlers are empty.
     */
    @Override
    public final void onStatus(int tunnelID, String srcIP, int srcPort) {

    }

    @Override
    public final void onAck(Object object, int tunnelID, int status) {
    }

    @Override
    public final void onPacket(Object object, int tunnelID, String srcIP, int srcPort, byte[] data, int dataLen) {
        // The message type is the short at byte offset 7 of the datagram.
        short packetType = PacketUtil.readShort(data, 7);
        SdkConfig.log("[ CheckUDP ][ getUDPData ] receive data from TunnelID = " + tunnelID + ", MsgType="
                + (int) PacketUtil.readShort(data, 7));
        handleMessage(data, packetType);
    }
}
