package com.cn.quabezo.game.platform.sdk.fight;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the three row views. It is stored as the row's tag by RoomListAdapter.
 */
final class ViewHolder {
	public TextView titleView;
	public ImageView headView;
	public ImageView markView;
	final RoomListAdapter adapter;
	
	ViewHolder(RoomListAdapter adapter){
		
		this.adapter = adapter;
	}
}
