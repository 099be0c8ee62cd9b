/*
 * Reports a cancelled dialog to FightActivity.onDialogResult with the index fixed at construction,
 * which is the same call DialogOkListener makes on a click.
 */
package com.cn.quabezo.game.platform.sdk.fight;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	final FightActivity activity;

	private final int index;

	DialogCancelListener(FightActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		FightActivity.onDialogResult(activity, index);
	}

}
