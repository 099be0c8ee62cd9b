/*
 * Type 1031 packet of 46 bytes: the header, firstValue at offset 10, secondValue at 14, 24 payload
 * bytes at 18 to 41, and trailingValue at 42.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

/**
 * 类型1031的消息: 两个int, 24字节数据, 再加一个int
 */
final class RelayInfoMsg extends PacketBase {
	public int firstValue;
	public byte[] payload;
	public int secondValue;
	public int trailingValue;
	final P2PConnectManager owner;

	public RelayInfoMsg(P2PConnectManager manager) {
		super();
		this.payload = new byte[24];
		this.owner = manager;
		header.msgType = 1031;
		// 18 covers the 10-byte header plus the two leading ints, and 4 is the trailing int.
		header.length = (short) (this.payload.length + 18 + 4);
	}

	@Override
	public final void decode(byte[] data, int length) {
		header.decode(data);
		this.firstValue = PacketUtil.readInt(data, 10);
		this.secondValue = PacketUtil.readInt(data, 14);
		System.arraycopy(data, 18, this.payload, 0, this.payload.length);
		this.trailingValue = PacketUtil.readInt(data, this.payload.length + 18);
	}
}
