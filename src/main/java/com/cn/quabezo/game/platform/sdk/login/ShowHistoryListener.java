/*
 * Opens a dialog listing saved accounts on the password recovery screen. Each click inflates a new
 * panel and stores the panel, list, button, adapter and dialog in the activity's fields before
 * showing it.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.cn.quabezo.game.platform.sdk.util.ResourceUtil;

/***
 * 显示历史帐号信息
 */
final class ShowHistoryListener implements View.OnClickListener {
	final PasswordRecoveryActivity activity;

	ShowHistoryListener(final PasswordRecoveryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Layout and view ids are looked up by name at run time, so these names must match the
		// resources packaged with the app.
		this.activity.recoveryPanel = View.inflate(this.activity, ResourceUtil
				.getResourceId(this.activity, "layout",
						"pk_alertdialog_listview"), null);
		this.activity.accountList = (ListView) this.activity.recoveryPanel
				.findViewById(ResourceUtil.getResourceId(this.activity, "id",
						"pk_id_login_dialog_listview_history_passport_list"));
		this.activity.clearButton = (Button) this.activity.recoveryPanel
				.findViewById(ResourceUtil.getResourceId(this.activity, "id",
						"pk_id_login_dialog_button_cancel"));
		// The adapter gets the current trimmed account text along with the list of accounts.
		this.activity.accountAdapter = new AccountAdapter(this.activity,this.activity.accounts,
				this.activity.accountInput.getText().toString().trim());
		this.activity.accountList.setAdapter(this.activity.accountAdapter);
		this.activity.dialog = new AlertDialog.Builder(this.activity).create();
		this.activity.dialog.setView(this.activity.recoveryPanel, 0, 0, 0, 0);
		this.activity.dialog.show();
		// Both listeners receive this object and reach the dialog through activity.dialog, which
		// is assigned above before either of them can fire.
		this.activity.clearButton.setOnClickListener(new DismissDialogListener(this));
		this.activity.accountList.setOnItemClickListener(new RecoveryHistoryItemClickListener(this));
	}
}
