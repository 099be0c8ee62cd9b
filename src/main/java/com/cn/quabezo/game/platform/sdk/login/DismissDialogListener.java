/*
 * Closes the saved-account dialog; it reads the owner's activity.dialog at click time, so it
 * closes whichever dialog is current.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.view.View;

/***
 * 关闭显示历史帐号信息的对话框
 */
final class DismissDialogListener implements View.OnClickListener {

	final ShowHistoryListener owner;

	/**
	 * @param owner
	 */
	DismissDialogListener(final ShowHistoryListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		this.owner.activity.dialog.dismiss();
	}
}
