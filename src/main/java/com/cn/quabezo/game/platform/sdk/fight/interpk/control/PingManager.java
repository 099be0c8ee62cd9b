/*
 * Keeps a heartbeat to the gate: start schedules a PingTask on a daemon timer, handleMessage sets
 * pongReceived when a reply arrives, and PingTask reads and clears that flag on each tick. stop
 * cancels the timer.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import android.content.Context;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketHeader;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.ControlModule;

import java.util.Timer;

/**
 * 定时Ping网关, 检测连接是否正常
 */
public final class PingManager extends ControlModule {
	private Timer pingTimer;
	boolean pongReceived;
	PingMsg pingMsg;

	public PingManager(Context context, GameControl control) {
		super(context, control);
		this.pingTimer = null;
		this.pongReceived = false;
		this.pingMsg = new PingMsg(this);
	}

	@Override
	public final int start() {
		this.pingTimer = new Timer(true);
		PingTask pingTask = new PingTask(this, (byte)0);
		// The first ping goes out at once, then every 20 seconds after that.
		this.pingTimer.schedule(pingTask, 0L, 20000L);
		return 0;
	}

	/**
	 * 收到的包首个int与Ping包长度一致时视为收到回复
	 */
	@Override
	public final int handleMessage(byte[] data, int length) {
		PacketHeader pingMsgHeader = this.pingMsg.header;
		// Any message whose first int equals 14 counts as a reply. Any other message clears a
		// pending reply flag before PingTask sees it.
		if (PacketUtil.readInt(data, 0) == pingMsgHeader.length) {
			this.pongReceived = true;
			SdkConfig.log("[ Ping2Gate ] receive \"MsgPingMsg\"");
		} else {
			this.pongReceived = false;
		}

		return 0;
	}

	@Override
	public final void stop() {
		if (this.pingTimer != null) {
			this.pingTimer.cancel();
			this.pingTimer = null;
		}
	}
}
