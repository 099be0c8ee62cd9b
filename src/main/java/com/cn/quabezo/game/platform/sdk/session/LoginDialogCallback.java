/*
 * Handles the result of the SDK login started by FightSession.start. It always dismisses the
 * waiting dialog, starts the fight on result 0, and shows a short toast for any other result.
 */
package com.cn.quabezo.game.platform.sdk.session;

import android.app.Dialog;
import android.widget.Toast;

import com.cn.quabezo.game.platform.sdk.callback.IntCallback;

/* 登陆回调接口。 */
final class LoginDialogCallback implements IntCallback {

	final FightSession session;

	private final Dialog dialog;

	LoginDialogCallback(FightSession session, Dialog dialog) {
		this.session = session;
		this.dialog = dialog;
	}

	@Override
	public void onResult(int result) {
		dialog.dismiss();

		if (result == 0) {
			session.startFight();
		} else {

			Toast.makeText(session.context, "\u8eab\u4efd\u8ba4\u8bc1\uff0c\u65e0\u6cd5\u8fdb\u5165\u5bf9\u6218\uff01", Toast.LENGTH_SHORT)
					.show();
		}

	}
}
