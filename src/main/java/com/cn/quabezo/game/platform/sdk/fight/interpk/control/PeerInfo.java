/*
 * Entry for one player in setUpHostMsg. NatHoleTask decodes its 24-byte buffer as the host string
 * and skips the entry whose portNo equals the player's own id.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

/**
 * 对端信息, 包括对端的IP和Port
 */
final class PeerInfo {
	public short portNo;
	public int ipAddress;
	final P2PConnectManager owner;
	public byte[] buffer;

	private PeerInfo(P2PConnectManager manager) {
		super();
		this.buffer = new byte[24];
		this.owner = manager;
	}

	PeerInfo(P2PConnectManager manager, byte marker) {
		this(manager);
	}
}
