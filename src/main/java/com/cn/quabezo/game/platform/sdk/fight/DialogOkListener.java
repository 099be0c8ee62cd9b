/*
 * Handles a dialog button click by dismissing the dialog and then passing the index fixed at
 * construction to FightActivity.onDialogResult; which button was pressed is not read.
 */
package com.cn.quabezo.game.platform.sdk.fight;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener {
	final FightActivity activity;

	private final int index;

	DialogOkListener(FightActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		FightActivity.onDialogResult(activity, index);
	}

}
