package com.cn.quabezo.game.platform.sdk.session;

import com.cn.quabezo.game.platform.sdk.callback.ProtocolListener;
import com.cn.quabezo.game.platform.sdk.util.SdkHandler;

/**
 * Used on the non-zero loginType path; a match begin sends message 0 and marks a logout pending,
 * which a later disconnect completes with message 1.
 */
final class FightStatusCallback implements ProtocolListener {

	final FightSession session;

	FightStatusCallback(FightSession session) {
		this.session = session;
	}

	@Override
	public void onDisconnect() {
		session.loginCallback.onDisconnect();

		if (session.pendingLogout) {
			SdkHandler.getInstance().getHandler().sendEmptyMessage(1);
			session.pendingLogout = false;

		}
	}

	@Override
	public void onMatchBegin(int side, String info) {

		SdkHandler.getInstance().getHandler().sendEmptyMessage(0);
		session.pendingLogout = true;
		session.loginCallback.onMatchBegin(side, info);
	}

	@Override
	public void onOtherPlayerExitFromMatchByNetError(AccountPacket player) {

		session.loginCallback.onOtherPlayerExitFromMatchByNetError(player);

	}

	@Override
	public void onOtherPlayerExitFromMatch(AccountPacket player, int id) {
		session.loginCallback.onOtherPlayerExitFromMatch(player, id);
	}
}
