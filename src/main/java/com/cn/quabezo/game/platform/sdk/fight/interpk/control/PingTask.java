/*
 * Timer task that sends the ping packet to the gate on each tick and reports status 2 to the
 * control when replies stop. The packet is encoded once in the constructor, using the gate id and
 * pingId current at that moment.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

import java.util.TimerTask;

/**
 * Ping网关的定时TASK, 连续3次未收到回复则上报异常
 */
final class PingTask extends TimerTask {
    private int sendCount;
    private byte[] sendBuffer;
    private byte[] pingBytes;
    final PingManager owner;

    private PingTask(PingManager manager) {
        super();
        this.owner = manager;
        PingMsg pingMsg = manager.pingMsg;
        byte[] pingData = new byte[pingMsg.header.length];

        pingMsg.header.gateId = pingMsg.owner.control.loginInfo.gateId;
        pingMsg.header.encode(pingData);
        PacketUtil.writeInt(pingMsg.pingId, pingData, 10);

        this.pingBytes = pingData;
        // Each tick copies pingBytes into this buffer before sending, so whatever sendPacket does
        // to its array never alters the template.
        this.sendBuffer = new byte[this.pingBytes.length];
        this.sendCount = 0;
    }

    PingTask(PingManager manager, byte marker) {
        this(manager);
    }

    @Override
    public final void run() {
        if (this.owner.pongReceived) {
            this.sendCount = 0;
            this.owner.pongReceived = false;
        } else if (this.sendCount >= 3) {
            SdkConfig.log("[ Ping2Gate ] Receive \"MsgPingMsg\" timeout");
            this.sendCount = 0;
            this.owner.control.handleStatus(2);
        }

        System.arraycopy(this.pingBytes, 0, this.sendBuffer, 0,
                this.pingBytes.length);
        int sendErrorCodeValue = this.owner.control.sendPacket(this.sendBuffer,
                this.sendBuffer.length);
        if (sendErrorCodeValue == 0) {
            SdkConfig.log("[ Ping2Gate ] send \"MsgPingMsg\"");
        } else {
            SdkConfig.log("[ Ping2Gate ] send \"MsgPingMsg\" errCode="
                    + sendErrorCodeValue);
        }

        this.sendCount++;
    }
}
