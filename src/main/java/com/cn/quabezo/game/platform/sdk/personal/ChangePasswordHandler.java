/*
 * Receives results of the password change request on the handler's thread and turns them into
 * toasts. Message -1 reports a network error, and message 6 carries the server's text in msg.obj.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cn.quabezo.game.platform.sdk.user.UserHolder;
import com.cn.quabezo.game.platform.sdk.util.ResourceUtil;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.login.LoginManager;

final class ChangePasswordHandler extends Handler {
	
	final ChangePasswordActivity activity;
	
	ChangePasswordHandler(final ChangePasswordActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		switch(msg.what) {
		case -1:
			Toast.makeText(
					activity.getApplicationContext(),
					"网络错误！",
					Toast.LENGTH_LONG).show();
			break;
		case 6:
			final String error = (String) msg.obj;
			// The server text is placed into the prompt_change_password string resource, which is
			// shown for every text except the one checked below.
			final String prompt = activity.getResources().getString(
					ResourceUtil.getResourceId(activity.getApplicationContext(), "string",
							"prompt_change_password"), error);
			// Only this exact text is treated as success: the trimmed new password and enabled
			// flag 1 are stored on the user, SdkConfig.paused is set, and the user is saved.
			if(error.equals("机器码不能为空!")) {
				Toast.makeText(
						activity.getApplicationContext(),
						"密码修改成功!",
						Toast.LENGTH_SHORT).show();
				UserHolder.getUser().setPassword(
						activity.newPasswordEdit.getText().toString().trim());
				UserHolder.getUser().setEnabled(1);
				SdkConfig.paused = true;
				LoginManager.getInstance().saveUser(UserHolder.getUser());
			} else {
				Toast.makeText(
						activity.getApplicationContext(),
						prompt,
						Toast.LENGTH_SHORT).show();
			}
		default:
		}
	}
	
}
