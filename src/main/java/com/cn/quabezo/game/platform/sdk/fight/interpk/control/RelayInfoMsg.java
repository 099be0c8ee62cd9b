package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.core.BaseMsg;
import com.cn.quabezo.game.platform.sdk.fight.interpk.core.ByteUtil;

/**
 * 类型1031的消息: 两个int, 24字节数据, 再加一个int
 */
final class RelayInfoMsg extends BaseMsg {
	public int firstValue;
	public byte[] payload;
	public int secondValue;
	public int trailingValue;
	final P2PConnectManager owner;

	public RelayInfoMsg(P2PConnectManager manager) {
		super();
		this.payload = new byte[24];
		this.owner = manager;
		header.msgId = 1031;
		// Length is the 10-byte header, two ints (18), the 24-byte payload and a trailing int: 18
		// + 24 + 4 = 46.
		header.length = (short) (this.payload.length + 18 + 4);
	}

	/**
	 * Fixed layout: ints at offsets 10 and 14, payload at 18..41, trailing int at 42. The length
	 * argument is not checked, so data must hold 46 bytes.
	 */
	@Override
	public final void decode(byte[] data, int length) {
		header.read(data);
		this.firstValue = ByteUtil.readInt(data, 10);
		this.secondValue = ByteUtil.readInt(data, 14);
		System.arraycopy(data, 18, this.payload, 0, this.payload.length);
		this.trailingValue = ByteUtil.readInt(data, this.payload.length + 18);
	}
}
