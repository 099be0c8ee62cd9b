/*
 * Turns feedback submission results into toasts: -1 shows a network error, and 9 shows success and
 * clears the input.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class FeedbackHandler extends Handler {
	
	final FeedbackActivity activity;
	
	FeedbackHandler(final FeedbackActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		switch(msg.what) {
		case -1:
			Toast.makeText(
					activity.getApplicationContext(), 
					"网络错误！",
					Toast.LENGTH_LONG).show();
			break;
		case 9:
			Toast.makeText(
					activity.getApplicationContext(), 
					"上传成功！",
					Toast.LENGTH_LONG).show();
			// Clearing the text also fires FeedbackTextWatcher, which redraws or hides the
			// remaining-count prompt.
			activity.feedbackEdit.setText("");
		default:
		}
	}

}
