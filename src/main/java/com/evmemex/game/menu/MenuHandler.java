/*
 * Keeps default Handler behaviour: plain messages are dropped, while posted Runnables still run on
 * its looper.
 */
package com.evmemex.game.menu;

import android.os.Handler;

/**
 * The old menu's event handler; no message is sent to it.
 */
final class MenuHandler extends Handler
{
	final MenuActivity activity;

	MenuHandler(MenuActivity activity)
	{
		this.activity = activity;
	}
}
