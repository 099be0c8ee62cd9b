/*
 * When a row of the room list is tapped, starts playback for that row's position through
 * GameControl and then puts FightActivity into state 2; the row's view and id are not read.
 */
package com.cn.quabezo.game.platform.sdk.fight;

import android.view.View;
import android.widget.AdapterView;

import com.cn.quabezo.game.platform.sdk.fight.interpk.control.GameControl;

final class RoomItemClickListener implements AdapterView.OnItemClickListener {

	final FightActivity activity;

	private final GameControl controller;

	RoomItemClickListener(FightActivity activity, GameControl controller) {
		this.activity = activity;
		this.controller = controller;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		controller.startPlayback(position);
		activity.applyState(2);
	}
}
