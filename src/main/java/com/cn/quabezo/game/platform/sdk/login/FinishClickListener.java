/*
 * Closes the password recovery screen by finishing its activity whenever the view it is attached
 * to is clicked.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.view.View;

/**
 * 关闭界面按键监听
 */
final class FinishClickListener implements View.OnClickListener {
	final PasswordRecoveryActivity activity;

	FinishClickListener(final PasswordRecoveryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.finish();

	}
}
