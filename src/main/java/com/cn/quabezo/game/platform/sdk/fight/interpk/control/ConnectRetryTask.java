/*
 * Timer task that sends the UDPNATHole packet to host and port on each tick while a UDP socket is
 * open, the manager is not yet connecting and matchType is 2. On the tenth such tick it stops the
 * connect timer and falls back to connectToHost with the address from connectHostMsg. If that call
 * returns non-zero, it requests sync 20 and reports failure.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

import java.util.TimerTask;

/**
 * 一次连接最多重复尝试10次
 */
final class ConnectRetryTask extends TimerTask {
	public String host;
	public int port;
	private NatHoleMsg natHoleMsg;
	private byte[] packetBytes;
	private int retryCount;
	final P2PConnectManager owner;

	private ConnectRetryTask(P2PConnectManager manager) {
		super();
		this.owner = manager;
		this.natHoleMsg = new NatHoleMsg(manager);
		this.packetBytes = this.natHoleMsg.toBytes();
		this.retryCount = 0;
		this.port = 0;
	}

	ConnectRetryTask(P2PConnectManager manager, byte marker) {
		this(manager);
	}

	@Override
	public final void run() {
		// port stays 0 until a caller sets host and port, so a task that runs before then cancels
		// the timer on its first tick.
		if (this.owner.connecting || this.owner.connectUdp == null || this.port == 0) {
			if (this.owner.connectTimer != null) {
				this.owner.connectTimer.cancel();
				this.owner.connectTimer = null;
			}

		} else if (this.owner.control.matchType == 2) {
			retryCount++;
			if (retryCount >= 10) {
				if (this.owner.connectTimer != null) {
					this.owner.connectTimer.cancel();
					this.owner.connectTimer = null;
				}

				int connectStateValue = this.owner.connectToHost(
						PacketUtil.decodeString(this.owner.connectHostMsg.hostName), this.owner.connectHostMsg.hostPort);
				if (connectStateValue != 0) {
					this.owner.control.requestSync(20);
					this.owner.sendFail();
				}

				return;
			} else {
				// Ticks one to nine send here; the tenth takes the fallback branch instead.
				this.owner.connectUdp.SendTo(this.host, this.port, this.packetBytes, (short) this.packetBytes.length);
			}
		}
	}
}
