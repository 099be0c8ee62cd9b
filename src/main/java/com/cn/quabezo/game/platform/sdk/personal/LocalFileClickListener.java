/*
 * Local-file button of the avatar chooser: asks PersonalInfoActivity to open the gallery picker,
 * then dismisses the shared chooser dialog.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.view.View;

final class LocalFileClickListener implements View.OnClickListener {
	
	final AvatarDialogListener dialogListener;
	
	LocalFileClickListener(final AvatarDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}
	
	@Override
	public final void onClick(final View v) {
		PersonalInfoActivity.pickFromGallery(dialogListener.activity);
		dialogListener.activity.dialog.dismiss();
	}
}
