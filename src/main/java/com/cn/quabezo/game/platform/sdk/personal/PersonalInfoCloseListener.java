/*
 * Close button of the personal info screen; clicking it finishes PersonalInfoActivity without
 * saving edits.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.view.View;

final class PersonalInfoCloseListener implements View.OnClickListener {
	
	final PersonalInfoActivity activity;
	
	PersonalInfoCloseListener(final PersonalInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v) {
		this.activity.finish();
	}

}
