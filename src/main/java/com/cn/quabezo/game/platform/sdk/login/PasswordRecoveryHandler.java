/*
 * Shows the reply to a password recovery request as a toast on the UI thread.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/***
 * 密码找回
 */
final class PasswordRecoveryHandler extends Handler {
	final PasswordRecoveryActivity activity;
	
	PasswordRecoveryHandler(final PasswordRecoveryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		String stringmsg;
		switch (msg.what) {

		// Message 7 carries a String: the exact text 失败！ is replaced by a prompt to check the
		// mailbox, any other text is shown as it is, and other codes are ignored.
		case 7:
			stringmsg = (String) msg.obj;
			if (stringmsg.equals("失败！")) {
				Toast.makeText(this.activity.getApplicationContext(),
						"请到你的邮箱查看密码！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this.activity.getApplicationContext(),
						stringmsg, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
