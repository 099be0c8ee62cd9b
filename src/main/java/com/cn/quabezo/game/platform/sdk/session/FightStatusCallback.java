package com.cn.quabezo.game.platform.sdk.session;

import com.cn.quabezo.game.platform.sdk.callback.ProtocolListener;
import com.cn.quabezo.game.platform.sdk.util.SdkHandler;

/**
 * Used on the non-zero loginType path; an error sends message 0 and marks a logout pending, which
 * a later cancel completes with message 1.
 */
final class FightStatusCallback implements ProtocolListener {

	final FightSession session;

	FightStatusCallback(FightSession session) {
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
