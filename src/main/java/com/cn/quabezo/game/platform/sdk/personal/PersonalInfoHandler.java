/*
 * Shows toasts for personal info results on the handler's thread: -1 network error, 10 upload
 * success, 2 avatar switched and 3 avatar switch failed.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class PersonalInfoHandler extends Handler {
	
	final PersonalInfoActivity activity;
	
	PersonalInfoHandler(final PersonalInfoActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case -1:
			Toast.makeText(
					activity.getApplicationContext(), 
					"网络错误！",
					Toast.LENGTH_LONG).show();
			break;
		case 10:
			Toast.makeText(
					activity.getApplicationContext(), 
					"上传成功！", 
					Toast.LENGTH_LONG).show();
			break;
		// Codes 2 and 3 come from AvatarUploadThread after the server replies to an avatar upload.
		case 2:
			Toast.makeText(
					activity.getApplicationContext(), 
					"头像切换成功！", 
					Toast.LENGTH_LONG).show();
			break;
		case 3:
			Toast.makeText(
					activity.getApplicationContext(), 
					"头像切换失败！", 
					Toast.LENGTH_LONG).show();
		default:
		}
	}
	
}
