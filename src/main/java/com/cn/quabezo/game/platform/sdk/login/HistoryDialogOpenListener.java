/*
 * Builds and shows a dialog listing saved accounts when clicked. The panel, list, button, adapter
 * and dialog are stored on the shared activity so the close and item listeners can reach them
 * later. The adapter gets the activity's account list and the current account field text.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.cn.quabezo.game.platform.sdk.util.ResourceUtil;

final class HistoryDialogOpenListener implements View.OnClickListener
{
    final LoadingActivity activity;
    
    HistoryDialogOpenListener(final LoadingActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        this.activity.accountPanel = View.inflate(this.activity, ResourceUtil.getIdentifier(this.activity, "layout", "pk_alertdialog_listview"), null);
        this.activity.accountList = (ListView)this.activity.accountPanel.findViewById(ResourceUtil.getIdentifier(this.activity, "id", "pk_id_login_dialog_listview_history_passport_list"));
        this.activity.switchButton = (Button)this.activity.accountPanel.findViewById(ResourceUtil.getIdentifier(this.activity, "id", "pk_id_login_dialog_button_cancel"));
        // The account text is trimmed before it is passed to the adapter, so leading or trailing
        // spaces in the field do not reach it.
        this.activity.accountAdapter = new AccountAdapter(this.activity, this.activity.accounts, this.activity.passportNameInput.getText().toString().trim());
        this.activity.accountList.setAdapter(this.activity.accountAdapter);
        this.activity.accountDialog = new AlertDialog.Builder(this.activity).create();
        this.activity.accountDialog.setView(this.activity.accountPanel, 0, 0, 0, 0);
        // The listeners are attached after show(); both hold this listener and reach the dialog
        // through the activity field, which is replaced on every click.
        this.activity.accountDialog.show();
        this.activity.switchButton.setOnClickListener(new HistoryDialogCloseListener(this));
        this.activity.accountList.setOnItemClickListener(new HistoryItemClickListener(this));
    }
}
