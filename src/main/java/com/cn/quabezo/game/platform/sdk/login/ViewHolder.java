/*
 * Caches one account row's name text and two icons, so AccountAdapter can rebind a recycled row
 * without new view lookups.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	public TextView usernameView;
    public ImageView stateIcon;
    public ImageView hideIcon;
	final AccountAdapter adapter;

	ViewHolder(AccountAdapter adapter) {
		this.adapter = adapter;
	}
	
}
