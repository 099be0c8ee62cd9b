/*
 * Shrinks FightActivity's middleView by a tenth of the screen width per step and reposts itself on
 * the activity's handler while savedWidth stays positive. Once savedWidth is no longer positive,
 * it sets the width to 0 and starts showAnimation. For example, with screenWidth 1080 and
 * savedWidth 216, the widths go 108 and then 0, and a final pass sets 0 and starts the animation.
 */
package com.cn.quabezo.game.platform.sdk.fight;

import android.widget.RelativeLayout;

final class ShrinkRunnable implements Runnable {

	final FightActivity activity;

	ShrinkRunnable(FightActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.middleView.getLayoutParams();
		if (activity.savedWidth > 0) {
			params.width = activity.savedWidth - activity.screenWidth / 10;
			activity.savedWidth -= activity.screenWidth / 10;
			activity.middleView.setLayoutParams(params);
			activity.handler.post(this);
		} else {
			params.width = 0;
			activity.middleView.setLayoutParams(params);
			FightActivity.showAnimation(activity);
		}
	}
}
