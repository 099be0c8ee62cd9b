/*
 * Lazy singleton holding one MessageHandler, bound to the Looper of whichever thread first calls
 * getInstance.
 */
package com.cn.quabezo.game.platform.sdk.util;

import android.os.Handler;

public final class SdkHandler {
	private static SdkHandler instance = null;

	Handler handler = new MessageHandler(this);

	public static SdkHandler getInstance() {
		if (instance == null)
			instance = new SdkHandler();
		return instance;
	}

	public final Handler getHandler() {
		return handler;
	}

}
