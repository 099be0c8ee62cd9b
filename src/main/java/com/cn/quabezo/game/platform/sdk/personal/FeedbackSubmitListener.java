/*
 * On submit, refuses feedback that is blank after trimming, with a toast. Otherwise it sends the
 * text with the current username through RequestDispatcher, whose reply goes to FeedbackHandler.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.view.View;
import android.widget.Toast;

import com.cn.quabezo.game.platform.sdk.user.UserHolder;

final class FeedbackSubmitListener implements View.OnClickListener {
	
	final FeedbackActivity activity;
	
	FeedbackSubmitListener(final FeedbackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v) {
		final String feedback = activity.feedbackEdit.getText().toString().trim();
		if (feedback.length() <= 0) {
			Toast.makeText(
					activity.getApplicationContext(),
					"问题描述不能为空！",
					Toast.LENGTH_SHORT).show();
		} else {
			RequestDispatcher.getInstance().submitFeedback(activity.handler, UserHolder.getUser().getUsername(), feedback);
			// The count prompt is cleared and removed from the layout (GONE) before
			// FeedbackActivity.disableSending is called.
			activity.promptText.setText("");
			activity.promptText.setVisibility(View.GONE);
			FeedbackActivity.disableSending(activity);
		}
	}
	
}
