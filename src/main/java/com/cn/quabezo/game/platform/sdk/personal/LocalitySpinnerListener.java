/*
 * Copies the selected locality string into addressView, where PersonalInfoSaveListener reads it
 * and rejects an empty value.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

final class LocalitySpinnerListener implements AdapterView.OnItemSelectedListener {
	
	final PersonalInfoActivity activity;
	private final ArrayAdapter adapter;
	
	LocalitySpinnerListener(final PersonalInfoActivity activity, final ArrayAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}
	
	@Override
	public final void onItemSelected(final AdapterView parent, final View view, final int position, final long id) {
		String item = (String) adapter.getItem(position);
		activity.addressView.setText(item);
	}
	
	/**
	 * With nothing selected, addressView keeps its previous text.
	 */
	@Override
	public final void onNothingSelected(final AdapterView parent) {
		
	}

}
