/*
 * Receives match events: another player leaving, by network error or with an id; match start with
 * side and info; and disconnection.
 */
package com.cn.quabezo.game.platform.sdk.callback;

import com.cn.quabezo.game.platform.sdk.session.AccountPacket;

public interface ProtocolListener {
	public abstract void onOtherPlayerExitFromMatchByNetError(AccountPacket player);
	public abstract void onOtherPlayerExitFromMatch(AccountPacket player, int id);
	public abstract void onMatchBegin(int side, String info);
	
	public abstract void onDisconnect();
}
