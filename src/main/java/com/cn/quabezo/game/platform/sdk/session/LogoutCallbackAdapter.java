/*
 * On logout, clears SdkConfig.inMatch before forwarding to the session's logoutCallback, so
 * start() can run again from inside that callback.
 */
package com.cn.quabezo.game.platform.sdk.session;

import com.cn.quabezo.game.platform.sdk.callback.SimpleCallback;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;

/* 注销回调接口的适配器。 */
final class LogoutCallbackAdapter implements SimpleCallback {

	final FightSession session;

	LogoutCallbackAdapter(FightSession session) {
		this.session = session;
	}

	@Override
	public void onDone() {
		SdkConfig.inMatch = false;
		session.logoutCallback.onDone();
	}

}
