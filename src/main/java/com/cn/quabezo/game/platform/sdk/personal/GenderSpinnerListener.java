/*
 * Copies the spinner's selected gender string into sexView, which PersonalInfoSaveListener later
 * reads and maps to a code.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

final class GenderSpinnerListener implements AdapterView.OnItemSelectedListener {
	
	final PersonalInfoActivity activity;
	private final ArrayAdapter adapter;
	
	GenderSpinnerListener(final PersonalInfoActivity activity, final ArrayAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}
	
	@Override
	public final void onItemSelected(final AdapterView parent, final View view, final int position, final long id) {
		// The item is looked up in the same adapter that backs the spinner, so position indexes it
		// directly.
		String item = (String) adapter.getItem(position);
		activity.sexView.setText(item);
	}
	
	@Override
	public final void onNothingSelected(final AdapterView parent) {
		
	}

}
