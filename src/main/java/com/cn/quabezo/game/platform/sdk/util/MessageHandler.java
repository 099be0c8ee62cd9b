/*
 * Acquires the shared loading dialog on message code 0 and releases it on 1; other codes are
 * ignored.
 */
package com.cn.quabezo.game.platform.sdk.util;

import android.os.Handler;
import android.os.Message;

import com.cn.quabezo.game.platform.sdk.login.LoadingDialogManager;

final class MessageHandler extends Handler {

	final SdkHandler owner;
	MessageHandler(SdkHandler ui) {
		owner = ui;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			LoadingDialogManager.getInstance().acquire();
			break;
		case 1:
			LoadingDialogManager.getInstance().release();
			break;
		}
	}

}
