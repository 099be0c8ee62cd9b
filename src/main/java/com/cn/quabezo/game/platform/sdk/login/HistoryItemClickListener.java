/*
 * Fills the account and password fields from the tapped saved account, then closes the list
 * dialog.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.view.View;
import android.widget.AdapterView;

final class HistoryItemClickListener implements AdapterView.OnItemClickListener
{
    final HistoryDialogOpenListener outer;
    
    HistoryItemClickListener(final HistoryDialogOpenListener outer) {
        super();
        this.outer = outer;
    }
    
    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        // The position indexes the adapter that the open listener attached to this list, so the
        // cast holds as long as that adapter is the one used.
        final AccountInfo account = ((AccountAdapter)adapterView.getAdapter()).getAccount(position);
        this.outer.activity.passportNameInput.setText(account.getAccount());
        this.outer.activity.passwordInput.setText(account.getPassword());
        this.outer.activity.accountDialog.dismiss();
    }
}
