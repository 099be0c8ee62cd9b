/*
 * Timer task that keeps sending one prebuilt UDPCheckAdd packet to a fixed host and port through
 * the manager's connectUdp. It cancels the manager's startTimer once five packets have gone out.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;

import java.util.TimerTask;

/**
 * 定时发送UDPCheckAdd包的任务, 发送5次后停止定时器
 */
final class CheckAddTask extends TimerTask {
	private int sendCount;
	private CheckAddMsg checkAddMsg;
	private byte[] packetBytes;
	private String host;
	private int port;
	final P2PConnectManager owner;

	public CheckAddTask(P2PConnectManager manager, String host, int port) {
		this.sendCount = 0;
		this.owner = manager;
		this.checkAddMsg = new CheckAddMsg(manager);
		// The packet is encoded once here, so every send carries the gate id that was current when
		// the task was created.
		this.packetBytes = this.checkAddMsg.toBytes();
		this.host = host;
		this.port = port;
	}

	@Override
	public final void run() {
		SdkConfig.log("[ P2PConnect ][ TaskForCheckAdd ] send \"UDPCheckAdd\"");
		if (this.owner.connectUdp != null) {
			this.owner.connectUdp.SendTo(this.host, this.port, this.packetBytes, (short) this.packetBytes.length);
			// Ticks that find connectUdp null send nothing and are not counted toward the five.
			sendCount++;
			if (sendCount >= 5 && this.owner.startTimer != null) {
				this.owner.startTimer.cancel();
				this.owner.startTimer = null;
			}
		}
	}
}
