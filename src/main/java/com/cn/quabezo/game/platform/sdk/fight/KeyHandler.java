/*
 * Makes a message with what 10 act like the return button on WifiActivity by calling
 * returnBtnOnClick(null); every other code is ignored.
 */
package com.cn.quabezo.game.platform.sdk.fight;

import android.os.Handler;
import android.os.Message;

final class KeyHandler extends Handler {

	final WifiActivity activity;

	KeyHandler(WifiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message m) {
		switch (m.what) {
		case 10:
			activity.returnBtnOnClick(null);
			break;
		default:
		}
	}
}
