/*
 * Consumes every touch on the view it is attached to by returning true after logging a marker
 * line, so the view's own touch handling never receives the event.
 */
package com.cn.quabezo.game.platform.sdk.fight;

import android.view.MotionEvent;
import android.view.View;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;

final class TouchBlocker implements View.OnTouchListener {
	final FightActivity activity;

	TouchBlocker(FightActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent e) {
		SdkConfig.log("------------------------>");
		return true;
	}
}
