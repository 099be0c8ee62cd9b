/*
 * Built-in avatar button of the chooser: dismisses the chooser dialog, then shows a popup grid of
 * avatars anchored under avatarView. The popup is stored on the activity so IconItemClickListener
 * can close it.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.cn.quabezo.game.platform.sdk.util.DisplayUtil;
import com.cn.quabezo.game.platform.sdk.util.ResourceUtil;

final class SystemIconClickListener implements View.OnClickListener {
	
	final AvatarDialogListener dialogListener;
	
	SystemIconClickListener(final AvatarDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}
	
	@Override
	public final void onClick(final View v) {
		dialogListener.activity.dialog.dismiss();
		final View popupView = View.inflate(
				dialogListener.activity,
				ResourceUtil.getResourceId(dialogListener.activity, "layout", "pk_pop_select_icon"),
				null);
		final GridView gridView = (GridView) popupView
				.findViewById(ResourceUtil.getResourceId(dialogListener.activity, "id", "select_icon_gv"));
		gridView.setNumColumns(3);
		gridView.setAdapter(new IconGridAdapter(dialogListener.activity, (byte) 0x00));
		// The popup is 250 dp wide, converted to pixels, and as tall as its content; the grid
		// above has three columns.
		dialogListener.activity.popupWindow = new PopupWindow(
				popupView, 
				DisplayUtil.dipToPx(dialogListener.activity, 250.0F),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Outside touches, together with a background drawable and focus, let the popup be closed
		// by tapping outside it or pressing back.
		dialogListener.activity.popupWindow.setOutsideTouchable(true);
		dialogListener.activity.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		dialogListener.activity.popupWindow.setFocusable(true);
		// The offsets are raw pixels, 120 right and 70 up from avatarView's lower left corner.
		dialogListener.activity.popupWindow.showAsDropDown(dialogListener.activity.avatarView, 120, -70);
		gridView.setOnItemClickListener(new IconItemClickListener(dialogListener));
	}
}
