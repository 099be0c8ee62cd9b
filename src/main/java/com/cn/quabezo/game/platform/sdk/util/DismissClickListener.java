/*
 * Dialog button listener whose only action is to dismiss the clicked dialog.
 */
package com.cn.quabezo.game.platform.sdk.util;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
