/*
 * Builds the header-only UDPCheckAdd packet (type 102, 10 bytes) that CheckAddTask sends to a
 * host. The gate id is read from the login info when toBytes runs.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;

/**
 * UDPCheckAdd消息(类型102), 只有包头
 */
public final class CheckAddMsg extends PacketBase {
	final P2PConnectManager owner;

	public CheckAddMsg(P2PConnectManager manager) {
		super();
		this.owner = manager;
		header.msgType = 102;
		header.length = 10;
	}

	public final byte[] toBytes() {
		byte[] packet = new byte[header.length];
		header.gateId = this.owner.control.loginInfo.gateId;
		header.encode(packet);
		return packet;
	}
}
