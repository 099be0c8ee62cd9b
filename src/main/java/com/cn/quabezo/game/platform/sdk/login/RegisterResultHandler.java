/*
 * Turns the registration result from LoginTask, message 2 carrying an AccountInfo, into toasts and
 * login state on the UI thread.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.session.SdkManager;

/***
 * 注册结果处理
 */
final class RegisterResultHandler extends Handler {
	/**
	 * 显示注册结果的界面
	 */
	final RegistrationActivity activity;

	/**
	 * @param activity
	 */
	RegisterResultHandler(final RegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:// 注册结果
			if (null != msg.obj) {
				AccountInfo accountInfo = (AccountInfo) msg.obj;
				// An empty error message means success: the SDK is marked logged in with mode 1
				// for userType 1 and 2 otherwise, the loading dialog resumes and the form closes.
				if (TextUtils.isEmpty(accountInfo.getErrorMessage())) {
					// 注册成功
					Toast.makeText(this.activity.getApplicationContext(),
							"Nimbus用户注册成功！", Toast.LENGTH_LONG).show();
					SdkConfig.loggedIn = true;
					if (accountInfo.getUserType() == 1) {
						SdkConfig.mode = 1;
					} else {
						SdkConfig.mode = 2;
					}
					LoadingDialogManager.getInstance().resume();
					this.activity.finish();
				} else {
					// 注册失败
					Toast.makeText(
							this.activity.getApplicationContext(),
							"注册失败，原因：" + accountInfo.getErrorMessage(),
							Toast.LENGTH_LONG).show();
					// Only this exact error closes the form, resets SdkManager and reports code 2
					// to the LoginManager callback; other errors leave the form open for another
					// try.
					if ("APP校验失败！".equals(accountInfo.getErrorMessage())) {
						this.activity.finish();
						SdkManager.getInstance().reset();
						LoginManager.getInstance().notifyResult(2);
					}
				}
			} else {
				// 注册失败
				Toast.makeText(this.activity.getApplicationContext(),
						"Nimbus用户注册失败！", Toast.LENGTH_LONG).show();
			}
			break;
		// Message -1 reports a network error; any other code is ignored.
		case -1:// 网络错误
			Toast.makeText(this.activity.getApplicationContext(), "网络错误！",
					Toast.LENGTH_LONG).show();
			break;
		}
	}
}
