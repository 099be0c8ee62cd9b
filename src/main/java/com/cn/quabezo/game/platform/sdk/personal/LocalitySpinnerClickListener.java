/*
 * Clicking the locality text reveals the hidden address spinner, preselects the entry matching the
 * displayed text, and opens its dropdown; LocalitySpinnerListener writes the choice back.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.view.View;
import android.widget.ArrayAdapter;

final class LocalitySpinnerClickListener implements View.OnClickListener {
	
	final PersonalInfoActivity activity;
	private final ArrayAdapter adapter;
	
	LocalitySpinnerClickListener(final PersonalInfoActivity activity, final ArrayAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(final View v) {
		activity.addressSpinner.setVisibility(View.VISIBLE);
		activity.addressSpinner.setSelection(adapter.getPosition(activity.addressView.getText().toString().trim()), true);
		activity.addressSpinner.performClick();
	}
}
