/*
 * Forwards each click to FightActivity.returnBtnOnClick and passes along the clicked view.
 */
package com.cn.quabezo.game.platform.sdk.fight;

import android.view.View;

/**
 * 返回按钮监听事件
 */
final class ReturnClickListener implements View.OnClickListener {
	final FightActivity activity;

	ReturnClickListener(FightActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.returnBtnOnClick(v);
	}
}
