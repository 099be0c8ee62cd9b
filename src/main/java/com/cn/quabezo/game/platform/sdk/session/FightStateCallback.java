package com.cn.quabezo.game.platform.sdk.session;

import com.cn.quabezo.game.platform.sdk.callback.ProtocolListener;
import com.cn.quabezo.game.platform.sdk.util.SdkHandler;

/* 渠道登陆回调接口。 */
final class FightStateCallback implements ProtocolListener {

	/**
	 * Forwards to session.loginCallback; an error sends message 0 and marks a logout pending,
	 * which a later cancel or stop() completes with message 1.
	 */
	final FightSession session;

	FightStateCallback(FightSession session) {
		this.session = session;
	}

	@Override
	public void onCancel() {

		session.loginCallback.onCancel();

		if (session.pendingLogout) {
			SdkHandler.getInstance().getHandler().sendEmptyMessage(1);
			session.pendingLogout = false;

		}

	}

	@Override
	public void onError(int code, String message) {

		SdkHandler.getInstance().getHandler().sendEmptyMessage(0);
		session.pendingLogout = true;
		session.loginCallback.onError(code, message);

	}

	@Override
	public void onSuccess(AccountPacket info) {

		session.loginCallback.onSuccess(info);

	}

	@Override
	public void onComplete(AccountPacket info, int code) {

		session.loginCallback.onComplete(info, code);

	}

}
