/*
 * Type 103 packet of 38 bytes: the header, 24 payload bytes at offsets 10 to 33, and the extra int
 * at offset 34.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

/**
* 类型103的消息: 24字节数据加一个int
*/
public final class ProxyDataMsg extends PacketBase {
	public int extra;
	public byte[] payload;
	final P2PConnectManager owner;

	public ProxyDataMsg(P2PConnectManager manager) {
		super();
		this.payload = new byte[24];
		this.owner = manager;
		header.msgType = 103;
		header.length = (short) (this.payload.length + 10 + 4);
	}

	@Override
	public final void decode(byte[] data, int length) {
		header.decode(data);
		// Reads a fixed 38 bytes regardless of length. System.arraycopy throws if data holds fewer
		// than 34 bytes.
		System.arraycopy(data, 10, this.payload, 0, this.payload.length);
		this.extra = PacketUtil.readInt(data, this.payload.length + 10);
	}
}
