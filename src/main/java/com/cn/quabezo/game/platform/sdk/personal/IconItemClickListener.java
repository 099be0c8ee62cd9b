/*
 * Handles a tap in the avatar grid popup: closes the popup, records the chosen avatar id, loads
 * its bitmap into activity.bitmap and shows it in avatarView.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.view.View;
import android.widget.AdapterView;

import com.cn.quabezo.game.platform.sdk.util.SdkUtils;

final class IconItemClickListener implements AdapterView.OnItemClickListener {
	
	final AvatarDialogListener dialogListener;
	
	IconItemClickListener(final AvatarDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}
	
	@Override
	public final void onItemClick(final AdapterView<?> parent,
			final View view, final int position, final long id) {
		if (dialogListener.activity.popupWindow != null) {
			dialogListener.activity.popupWindow.dismiss();
			// selectedIndex holds the resource id from avatarIds, not the grid position.
			// activity.bitmap is what PersonalInfoSaveListener uploads on save.
			dialogListener.activity.selectedIndex = dialogListener.activity.avatarIds[position];
			dialogListener.activity.bitmap = SdkUtils.loadRawBitmap(
					dialogListener.activity, 
					dialogListener.activity.selectedIndex);
			dialogListener.activity.avatarView.setImageBitmap(dialogListener.activity.bitmap);
		}
	}
}
