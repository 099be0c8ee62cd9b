/*
 * Keeps the remaining-character prompt of the feedback box up to date on each edit; only
 * onTextChanged does any work.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class FeedbackTextWatcher implements TextWatcher {
	
	final FeedbackActivity activity;
	
	FeedbackTextWatcher(final FeedbackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void afterTextChanged(final Editable editable) {
	}
	
	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}
	
	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		// The prompt is shown only while the text is under 100 characters and activity.sendable is
		// set, e.g. 30 typed gives 70 remaining. Otherwise it is hidden but still takes its space.
		if (activity.feedbackEdit.getText().length() < 100
				&& activity.sendable) {
			activity.promptText.setVisibility(View.VISIBLE);
			activity.promptText.setText("您还可以输入"
					+ (100 - activity.feedbackEdit.getText().length()) + "字");
		} else {
			activity.promptText.setVisibility(View.INVISIBLE);
		}
	}

}
