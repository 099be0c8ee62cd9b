/*
 * Checks the recovery form and, when both fields pass, asks RequestDispatcher to recover the
 * password, passing the activity's handler to receive the reply.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.view.View;
import android.widget.Toast;

import com.cn.quabezo.game.platform.sdk.personal.RequestDispatcher;

/***
 *	按下提交找回密码
 */
final class RecoverSubmitListener implements View.OnClickListener {
	final PasswordRecoveryActivity activity;
	
	RecoverSubmitListener(final PasswordRecoveryActivity activity) {
		this.activity=activity;
	}

	@Override
	public final void onClick(View v) {
		String lgaccouts = this.activity.accountInput.getText().toString().trim();
		String email = this.activity.emailInput.getText().toString().trim();
		if (lgaccouts.length() <= 0) {
			Toast.makeText(this.activity.getApplicationContext(), "账号不能为空",
					Toast.LENGTH_SHORT).show();

		} else if (lgaccouts.length() >= 23 || lgaccouts.length() <= 5) {
			Toast.makeText(this.activity.getApplicationContext(),
					"账号请使用6-22个字符！", Toast.LENGTH_SHORT).show();
		} else {
			// The format check runs before the empty check, so an empty email reaches the second
			// message only if isValidEmail accepts it.
			if (!PasswordRecoveryActivity.isValidEmail(email)) {
				Toast.makeText(this.activity.getApplicationContext(),
						"请输入正确的邮箱!", Toast.LENGTH_SHORT).show();
			} else if (email.length() <= 0) {
				Toast.makeText(this.activity.getApplicationContext(), "邮箱不能为空！",
						Toast.LENGTH_SHORT).show();
			} else {
				// 发送帐号邮箱到服务器，用于验证帐号的合法性
				RequestDispatcher.getInstance().retrievePassword(this.activity.handler,lgaccouts, email);
			}
		}
	
	}
}
