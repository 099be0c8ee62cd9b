/*
 * Opens RegistrationActivity from the personal info screen. PersonalInfoActivity is not finished,
 * so it stays beneath the new screen on the back stack.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.content.Intent;
import android.view.View;

import com.cn.quabezo.game.platform.sdk.login.RegistrationActivity;

final class OpenRegistrationListener implements View.OnClickListener {
	
	final PersonalInfoActivity activity;
	
	OpenRegistrationListener(final PersonalInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v) {
		final Intent intentRegister = new Intent(activity, RegistrationActivity.class);
		activity.startActivity(intentRegister);
	}

}
