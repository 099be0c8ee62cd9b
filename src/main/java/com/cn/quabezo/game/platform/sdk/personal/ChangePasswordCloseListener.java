/*
 * Close button of the password change screen; clicking it finishes ChangePasswordActivity without
 * further checks or saving.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.view.View;

final class ChangePasswordCloseListener implements View.OnClickListener {
	
	final ChangePasswordActivity activity;
	
	ChangePasswordCloseListener(final ChangePasswordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v) {
		this.activity.finish();
	}
	
}
