/*
 * Close button of the feedback screen; clicking it finishes FeedbackActivity, discarding any typed
 * text.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.view.View;

final class FeedbackCloseListener implements View.OnClickListener {
	
	final FeedbackActivity activity;
	
	FeedbackCloseListener(final FeedbackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v) {
		this.activity.finish();
	}
	
}
