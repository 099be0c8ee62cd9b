/*
 * Holds the connection and match values that GameControl reads and writes: identity strings, room
 * and seat numbers, round and tick counters, and byte buffers for the nonce and keys. The fields
 * are public and changed directly by the owner. The constructor only allocates the 8-byte buffers
 * and sets an empty userInfo, so the other strings stay null until set.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.ByteState;

final class ControlState {
	public byte[] nonce;
	public short round;
	public int netDelay;
	public short tick;
	public short roundCount;
	public short level;
	public short side;
	public int matchScore;
	public int errorCount;
	public short roomSlot;
	public ByteState netState;
	public String userName;
	public String userInfo;
	public int gameLevel;
	public boolean ready;
	public byte[] sessionKey;
	public String token;
	public String secret;
	public String label;
	public byte playerType;
	public boolean handlerNotified;
	public int roomId;
	public String serverAddress;
	public short charId;
	public byte[] roomKey = new byte[8];
	final GameControl owner;

	ControlState(GameControl control) {
		super();
		this.owner = control;
		this.netState = new ByteState();
		this.sessionKey = new byte[8];
		this.handlerNotified = false;
		this.nonce = new byte[8];
		this.userInfo = "";
	}
}
