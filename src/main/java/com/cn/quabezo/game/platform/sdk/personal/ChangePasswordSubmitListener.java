/*
 * Validates the three password fields on submit. Only when all checks pass does it hand the old
 * and new password to RequestDispatcher, whose result comes back to the activity's handler.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.view.View;
import android.widget.Toast;

final class ChangePasswordSubmitListener implements View.OnClickListener {
	
	final ChangePasswordActivity activity;
	
	ChangePasswordSubmitListener(final ChangePasswordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v) {
		final String oldPassword = activity.oldPasswordEdit.getText().toString().trim();
		final String newPassword = activity.newPasswordEdit.getText().toString().trim();
		final String newPasswordAgain = activity.confirmPasswordEdit.getText().toString().trim();
		
		// Checks run in order: empty fields, then new password length, then match. Only the new
		// password is length-checked, accepting 6 to 15 characters after trimming, so 5 or 16
		// characters are refused.
		if(oldPassword.length() <= 0
				|| newPassword.length() <= 0
				|| newPasswordAgain.length() <= 0) {
			Toast.makeText(
					activity.getApplicationContext(),
					"密码不能为空!",
					Toast.LENGTH_SHORT).show();
		} else if(newPassword.length() >= 16 || newPassword.length() <= 5) {
			Toast.makeText(
					activity.getApplicationContext(),
					"密码请使用6-15个字符！",
					Toast.LENGTH_SHORT).show();
		} else if(!newPassword.equals(newPasswordAgain)) {
			Toast.makeText(
					activity.getApplicationContext(),
					"两次密码不一致！",
					Toast.LENGTH_SHORT).show();
		} else {
			RequestDispatcher.getInstance().changePassword(activity.handler, oldPassword, newPassword);
		}
	}
}
