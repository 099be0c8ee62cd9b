/*
 * Clicking the gender text reveals the hidden gender spinner, preselects the entry equal to the
 * displayed text, and opens its dropdown with performClick; GenderSpinnerListener then writes the
 * choice back.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.view.View;
import android.widget.ArrayAdapter;

final class GenderSpinnerClickListener implements View.OnClickListener {
	
	final PersonalInfoActivity activity;
	private final ArrayAdapter adapter;
	
	GenderSpinnerClickListener(final PersonalInfoActivity activity, final ArrayAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(final View v) {
		activity.sexSpinner.setVisibility(View.VISIBLE);
		activity.sexSpinner.setSelection(adapter.getPosition(activity.sexView.getText().toString().trim()), true);
		activity.sexSpinner.performClick();
	}
}
