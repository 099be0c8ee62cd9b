/*
 * Type 104 UDPNATHole packet of 13 bytes: the header, the player id short at offset 10 and a
 * reachability byte at offset 12. toBytes fills these fields from the login info and from
 * hasHostUdp, and decode reads them back into peerId and reachable.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketBase;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;

/**
 * UDPNATHole消息(类型104), 携带客户端ID及UDP通道是否可用
 */
final class NatHoleMsg extends PacketBase {

	public short peerId;
	public boolean reachable;
	final P2PConnectManager owner;

	public NatHoleMsg(P2PConnectManager manager) {
		super();
		this.owner = manager;
		header.msgType = 104;
		header.length = 13;
	}

	@Override
	public final void decode(byte[] data, int length) {
		header.decode(data);
		this.peerId = PacketUtil.readShort(data, 10);
		this.reachable = data[12] != 0;
	}

	public final byte[] toBytes() {
		byte[] packet = new byte[header.length];
		header.gateId = this.owner.control.loginInfo.gateId;
		header.encode(packet);
		PacketUtil.writeShort(this.owner.control.loginInfo.playerId, packet, 10);
		// As a side effect, toBytes also updates the reachable field with the value it encodes.
		this.reachable = this.owner.hasHostUdp();
		packet[12] = this.reachable ? ((byte) 1) : ((byte) 0);
		return packet;
	}

}
