/*
 * Feeds a list of saved AccountInfo records to a list view. Each row shows the record's account
 * string and shows the marker icon only on the row whose account equals the current account. It
 * also binds the row's remove icon to an AccountRemoveListener for that row. Rows are recycled
 * through a ViewHolder kept in the row view's tag. The listener removes entries from the accounts
 * list directly and then calls notifyDataSetChanged, which rebinds every visible row with fresh
 * positions.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.quabezo.game.platform.sdk.util.ResourceUtil;

import java.util.ArrayList;

public final class AccountAdapter extends BaseAdapter {
    /**
     * Raw list that must hold only AccountInfo, since getAccount casts each element. It is
     * package-private, so AccountRemoveListener can remove entries from it.
     */
    ArrayList accounts;
    
    private Context context;
    private LayoutInflater inflater;
    
    private String currentAccount;
    
    public AccountAdapter(Context context, ArrayList accounts, String currentAccount) {
    	this.context = context;
        this.accounts = accounts;
        this.inflater = LayoutInflater.from(context);
        this.currentAccount = currentAccount;
    }

    public final AccountInfo getAccount(int index) {
        return (AccountInfo) this.accounts.get(index);
    }

    @Override
    public final int getCount() {
        return this.accounts.size();
    }

    @Override
    public final Object getItem(int index) {
        return getAccount(index);
    }
    
    @Override
    public final long getItemId(int index) {
        return index;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
    	
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = inflater.inflate(ResourceUtil.getResourceId(context, "layout", "pk_alertdialog_item"), null);
            holder.usernameView = (TextView) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "pk_username"));
            holder.stateIcon = (ImageView) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "pk_change_state"));
            holder.hideIcon = (ImageView) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "pk_hide_username_img"));

            convertView.setTag(holder);
        } else {

        	holder = (ViewHolder) convertView.getTag();
        }
        
        AccountInfo account = getAccount(position);

        holder.usernameView.setText(account.getAccount());
        
        if (account.getAccount().equals(currentAccount)) {
            holder.stateIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.stateIcon.setVisibility(View.INVISIBLE);
        }
        
        // A new listener on every bind keeps the captured position equal to the row's current
        // index after removals shift later rows up.
        holder.hideIcon.setOnClickListener(new AccountRemoveListener(this, position));
        
        return convertView;
    }
}
