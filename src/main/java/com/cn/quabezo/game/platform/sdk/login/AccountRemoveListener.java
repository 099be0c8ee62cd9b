/*
 * Click handler for a row's remove icon: it deletes the row's account from the login manager by
 * username and drops the record from the adapter's list.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.view.View;

final class AccountRemoveListener implements View.OnClickListener {
    private final int position;
    final AccountAdapter adapter;

    AccountRemoveListener(AccountAdapter adapter,int position) {
    	this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // Reads the record before the list removal below, because removing shifts later entries
        // down and the index would then name a different record.
        LoginManager.getInstance().deleteUser(adapter.getAccount(this.position).getUsername());
        
        adapter.accounts.remove(this.position);
        adapter.notifyDataSetChanged();
    }
}
