/*
 * List adapter for the server picker. At construction it asks the GameControl's module at index 1
 * to fill a name array of the given size, then binds the names to rows with the view-holder
 * pattern. The row count is fixed by the constructor's argument, not by how many names the fetcher
 * wrote.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.socket;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.quabezo.game.platform.sdk.LayoutResIds;
import com.cn.quabezo.game.platform.sdk.TextResIds;
import com.cn.quabezo.game.platform.sdk.fight.interpk.control.GameControl;
import com.cn.quabezo.game.platform.sdk.fight.interpk.control.ZoneListFetcher;

/**
 * Shows one server name per row for a fixed row count; getItem and getItemId return no data.
 */
public final class ZoneListAdapter extends BaseAdapter {
    String[] texts;
    private Context context;
    private int count;
    private GameControl owner = null;
    private String[] items;

    public ZoneListAdapter(Context appContext, GameControl gameControl, int itemCount) {
        count = itemCount;
        context = appContext;
        owner = gameControl;
        // Sized to count before the fetcher fills it, so getView indexes texts from 0 to count -
        // 1.
        items = new String[count];
        ((ZoneListFetcher) owner.modules[1]).getServerNames(items);
        // texts and items are the same array, so a write through either one shows in both.
        texts = items;
    }

    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered; recycled rows reuse the holder
        // kept in their tag.
        if (view == null) {
            view = View.inflate(context, LayoutResIds.listItem, null);
            viewHolder = new ViewHolder(this);
            viewHolder.label = (TextView) view.findViewById(TextResIds.listItemText);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The list view asks for i from 0 to count - 1, matching the array's size.
        viewHolder.label.setText(texts[i]);
        return view;
    }
}
