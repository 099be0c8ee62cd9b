/*
 * Installed by startFight on the FightEngine path. On logout it clears SdkConfig.inMatch, then
 * forwards to the session's logoutCallback.
 */
package com.cn.quabezo.game.platform.sdk.session;

import com.cn.quabezo.game.platform.sdk.callback.SimpleCallback;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;

/* 注销处理逻辑公共的调用接口。 */
final class LogoutStatusCallback implements SimpleCallback {

	final FightSession session;

	LogoutStatusCallback(FightSession session) {
		this.session = session;
	}

	@Override
	public void onDone() {
		SdkConfig.inMatch = false;
		session.logoutCallback.onDone();

	}

}
