/*
 * Timer task that sends one prebuilt UDPNATHole packet through hostUdp to every other player
 * listed in setUpHostMsg. It cancels hostTimer when hostUdp is gone or matchType is not 2, when a
 * tick finds no peer to send to, or after the twentieth tick.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

import java.util.TimerTask;

/**
 * 定时向对端发送UDPNATHole包, 最多20次
 */
final class NatHoleTask extends TimerTask {
	private NatHoleMsg natHoleMsg;
	private byte[] packetBytes;
	private int sendCount;
	final P2PConnectManager owner;

	private NatHoleTask(P2PConnectManager manager) {
		super();
		this.owner = manager;
		this.natHoleMsg = new NatHoleMsg(manager);
		// The player id and reachable byte are fixed at construction, because the packet is
		// encoded only once.
		this.packetBytes = this.natHoleMsg.toBytes();
		this.sendCount = 0;
	}

	NatHoleTask(P2PConnectManager manager, byte marker) {
		this(manager);
	}

	@Override
	public final void run() {
		// 不再满足发送条件时停止定时器
		if (!(this.owner.hasHostUdp() && this.owner.control.matchType == 2) && this.owner.hostTimer != null) {
			this.owner.hostTimer.cancel();
			this.owner.hostTimer = null;
			return;
		}

		boolean ip2Channel = false;
		for (short i = 0; i < this.owner.setUpHostMsg.playerCount; i++) {
			// 不发送给自己
			if (this.owner.setUpHostMsg.players[i].portNo != this.owner.control.loginInfo.playerId
					&& this.owner.setUpHostMsg.players[i].ipAddress != 0) {
				// Entries whose ipAddress is 0 are skipped as well. The self check compares portNo
				// against the player id.
				String host = PacketUtil.decodeString(this.owner.setUpHostMsg.players[i].buffer);
				this.owner.hostUdp.SendTo(host, this.owner.setUpHostMsg.players[i].ipAddress, this.packetBytes,
						(short) this.packetBytes.length);
				ip2Channel = true;
			}
		}
		SdkConfig.log("[ P2PConnect ][ TaskForNATHole ] send \"UDPNATHole\"");
		sendCount++;
		if (!ip2Channel || sendCount >= 20) {
			if (this.owner.hostTimer != null) {
				this.owner.hostTimer.cancel();
				this.owner.hostTimer = null;
			}
		}
	}
}
