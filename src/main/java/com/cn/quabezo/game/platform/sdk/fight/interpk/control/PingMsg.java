/*
 * Type 1002 ping packet of 14 bytes: the 10-byte header followed by pingId, which PingTask writes
 * at offset 10.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;

/**
 * Ping消息(类型1002), 包头后带一个int
 */
final class PingMsg extends PacketBase {
	public int pingId;
	final PingManager owner;

	public PingMsg(PingManager manager) {
		super();
		this.owner = manager;
		header.msgType = 1002;
		header.length = 14;
	}
}
