/*
 * Opens the avatar-source chooser when its view is clicked. It inflates the chooser layout into an
 * AlertDialog, stores that dialog on PersonalInfoActivity, and wires the three buttons to
 * listeners that each hold this object so they can reach the activity.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.cn.quabezo.game.platform.sdk.util.ResourceUtil;

final class AvatarDialogListener implements View.OnClickListener {
	
	final PersonalInfoActivity activity;
	
	AvatarDialogListener(final PersonalInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		final View dialogView = View.inflate(
				activity,
				ResourceUtil.getResourceId(activity, "layout", "pk_dialog_select_icon_resource"), 
				null);
		// The dialog is kept on the activity, not in a local, because the system, gallery and
		// camera listeners dismiss it through activity.dialog.
		activity.dialog = new AlertDialog.Builder(activity).create();
		activity.dialog.setView(dialogView, 0, 0, 0, 0);
		activity.dialog.setCancelable(true);
		activity.dialog.show();
		
		final Button systemIconBtn = (Button) dialogView
				.findViewById(ResourceUtil.getResourceId(activity, "id", "pk_dialog_select_icon_system_resource"));
		systemIconBtn.setOnClickListener(new SystemIconClickListener(this));
		
		final Button localFileBtn = (Button) dialogView
				.findViewById(ResourceUtil.getResourceId(activity, "id", "pk_dialog_select_icon_localfile"));
		localFileBtn.setOnClickListener(new LocalFileClickListener(this));
		
		final Button cameraBtn = (Button) dialogView
				.findViewById(ResourceUtil.getResourceId(activity, "id", "pk_dialog_select_icon_camera"));
		cameraBtn.setOnClickListener(new CameraClickListener(this));
	}
}
