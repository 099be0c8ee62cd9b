/*
 * Ends the back-press exit window: message 1, sent with a delay by onKeyDown, clears the pending
 * exit.
 */
package com.evmemex.game.activity;

import android.os.Handler;
import android.os.Message;

final class MenuTimeoutHandler extends Handler
{
	final MenuActivity activity;

	MenuTimeoutHandler(MenuActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		if (msg.what == 1) activity.exitPending = false;
	}
}
