/*
 * Camera button of the avatar chooser: asks PersonalInfoActivity to start photo capture, then
 * dismisses the shared chooser dialog set by AvatarDialogListener.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.view.View;

final class CameraClickListener implements View.OnClickListener {
	
	final AvatarDialogListener dialogListener;
	
	CameraClickListener(final AvatarDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}
	
	@Override
	public final void onClick(final View v) {
		PersonalInfoActivity.takePhoto(dialogListener.activity);
		dialogListener.activity.dialog.dismiss();
	}
}
