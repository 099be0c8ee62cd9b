/*
 * Like any Handler without handleMessage, it drops plain messages but still runs posted Runnables
 * on its looper.
 */
package com.evmemex.game.menu;

import android.os.Handler;

/**
 * The old menu's update handler; the SDK has no update check, so no message is sent to it.
 */
final class MenuUpdateHandler extends Handler
{
	final MenuActivity activity;

	MenuUpdateHandler(MenuActivity activity)
	{
		this.activity = activity;
	}
}
