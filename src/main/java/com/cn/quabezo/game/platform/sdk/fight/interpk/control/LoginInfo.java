/*
 * A mutable holder for one player's login and gate results; the key arrays are allocated at fixed
 * sizes of 8 and 32 bytes on construction.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

/**
 * What the login server (1007) and the gate (1011, 1019) gave this player.
 */
final class LoginInfo {
	final Account account = new Account();
	byte[] loginKey = new byte[8];
	int gateId;
	short playerId;
	short lineId;
	short zoneId;
	String nickname;
	int channelId;

	static final class Account {
		int userId;
		byte[] gatewayKey = new byte[32];
	}
}
