/*
 * Validates the edited profile on save and sends it through RequestDispatcher, with results going
 * to the activity's handler. A chosen avatar bitmap is uploaded separately.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.view.View;
import android.widget.Toast;

final class PersonalInfoSaveListener implements View.OnClickListener {
	
	final PersonalInfoActivity activity;
	
	PersonalInfoSaveListener(final PersonalInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v) {
		final String sex= activity.sexView.getText().toString().trim();
		final String address = activity.addressView.getText().toString().trim();
		
		String sexString = null;
		
		// Any text other than these two leaves sexString null, which the checks below refuse.
		if (sex.equals("男")) {
			sexString = "1";
		}
		if (sex.equals("女")) {
			sexString = "0";
		}
		
		// Age is always sent as "10".
		final String age = "10";
		if (age.length() <= 0) {
			Toast.makeText(
					activity.getApplicationContext(),
					"年龄不能为空.", 
					Toast.LENGTH_SHORT).show();
		} else if (sexString == null) { // 保密 has no gender value (男 1, 女 0): asked for as an empty one
			Toast.makeText(
					activity.getApplicationContext(), 
					"性别不能为空.", 
					Toast.LENGTH_SHORT).show();
		} else if(address.length() <= 0) {
			Toast.makeText(
					activity.getApplicationContext(), 
					"居住地不能为空.", 
					Toast.LENGTH_SHORT).show();
		} else {
			RequestDispatcher.getInstance().updatePersonalInfo(age, sexString, address, activity.handler);
			// The avatar is also uploaded through HeadPortraitUploader only when activity.bitmap
			// is set, for example by IconItemClickListener.
			if(null != activity.bitmap) {
				HeadPortraitUploader.getInstance().uploadBitmap(activity.handler, activity.bitmap);
			}
		}
	}
	
}
