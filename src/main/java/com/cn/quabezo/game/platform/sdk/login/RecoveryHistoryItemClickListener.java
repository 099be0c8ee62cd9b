/*
 * Click handler for the account history list: it reads the clicked row's account from the list's
 * adapter, puts it in the owner activity's account field and closes the dialog.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.view.View;
import android.widget.AdapterView;

/***
 * 
 * 选择历史帐号后，自动填入该账号
 */
final class RecoveryHistoryItemClickListener implements AdapterView.OnItemClickListener {
	final ShowHistoryListener owner;

	/**
	 * @param owner
	 */
	RecoveryHistoryItemClickListener(final ShowHistoryListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The list's adapter must be an AccountAdapter, or the cast throws.
		AccountAdapter mAdapter = (AccountAdapter) parent
				.getAdapter();
		AccountInfo accountInfo = mAdapter.getAccount(position);
		this.owner.activity.accountInput.setText(accountInfo.getAccount());
		this.owner.activity.dialog.dismiss();
	}
}
