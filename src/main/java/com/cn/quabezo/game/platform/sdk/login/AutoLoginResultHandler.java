/*
 * Main-thread handler for login results. msg.what 1 is an auto-login reply, 2 is a reply after
 * which the personal info screen opens, and -1 is a failure with no reply. Each reply carries an
 * AccountInfo in msg.obj, and a non-null error message means failure. The caller hears the outcome
 * through notifyResult: 0 for success, 2 for a failed app check, 3 for any other failure.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.util.SdkUtils;
import com.cn.quabezo.game.platform.sdk.personal.OnePersonInfoActivity;
import com.cn.quabezo.game.platform.sdk.session.SdkManager;

/**
 * 自动登陆结果处理Handle
 */
final class AutoLoginResultHandler extends Handler {
	/**
	 * 登陆管理器
	 */
	private final LoginManager loginManager;

	AutoLoginResultHandler(LoginManager loginManager) {
		this.loginManager = loginManager;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		AccountInfo accountInfo;
		switch (msg.what) {
		case 1:
			// 自动登陆结果
			accountInfo = (AccountInfo) msg.obj;
			if (null != accountInfo.getErrorMessage()) {
				// On every error path the login state is reset before any dialog or callback.
				LoginManager.resetLoginState();
				if ("APP校验失败！".equals(accountInfo.getErrorMessage())) {
					loginManager.notifyResult(2);
					SdkManager.getInstance().reset();
					// With noContext set, only result code 2 is sent and no dialog is shown.
					if(!loginManager.noContext){
						SdkUtils.showVerifyErrorDialog(loginManager.context);
					}
				} else {
					if (!loginManager.noContext) {
						Toast.makeText(loginManager.context,
								accountInfo.getErrorMessage(), Toast.LENGTH_SHORT).show();
						// 跳转到预登陆页面
						loginManager.context.startActivity(new Intent(
								loginManager.context, LoadingActivity.class));
					} else {
						loginManager.notifyResult(3);
					}
				}
			} else {
				// 自动登陆成功后，更改登陆状态
				SdkConfig.loggedIn = true;
				// User type 1 sets mode 1; every other type, unknown ones included, sets mode 2.
				if (accountInfo.getUserType() == 1)
					SdkConfig.mode = 1;
				else
					SdkConfig.mode = 2;

				LoadingDialogManager.getInstance().resume();
				loginManager.notifyResult(0); // 登陆成功的回调
			}
			break;
		case -1:
			// 登陆失败重置登陆状态
			LoginManager.resetLoginState();
			// 显示登陆失败的通知
			loginManager.notifyResult(3);
			break;
		case 2:
			accountInfo = (AccountInfo) msg.obj;
			// This case reads loginManager.context on its error and success paths, so it relies on
			// a context being present.
			if (null != accountInfo.getErrorMessage()) {
				LoginManager.resetLoginState();
				if ("APP校验失败！".equals(accountInfo.getErrorMessage())) {
					loginManager.notifyResult(2);
					SdkManager.getInstance().reset();
					SdkUtils.showVerifyErrorDialog(loginManager.context);
				} else {
					// Only this exact message sends the user back to LoadingActivity; any other
					// error is reported as 3 with a toast.
					if ("游客登陆五次后必须注册！".equals(accountInfo.getErrorMessage())) {
						Toast.makeText(loginManager.context,
								accountInfo.getErrorMessage(), Toast.LENGTH_SHORT).show();

						// 跳转到预登陆页面
						loginManager.context.startActivity(new Intent(
								loginManager.context, LoadingActivity.class));
					} else {
						loginManager.notifyResult(3);
						Toast.makeText(loginManager.context,
								accountInfo.getErrorMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// 注册成功后，更改登陆状态
				SdkConfig.loggedIn = true;
				if (accountInfo.getUserType() == 1)
					SdkConfig.mode = 1;
				else
					SdkConfig.mode = 2;

				LoadingDialogManager.getInstance().resume();
				// Success is reported before the personal info screen is started.
				loginManager.notifyResult(0); // 登陆成功的回调
				// 跳转到个人信息界面
				loginManager.context.startActivity(new Intent(loginManager.context,
						OnePersonInfoActivity.class));
			}
			break;
		}
	}
}
