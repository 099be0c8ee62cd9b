/*
 * Returns the CG screen to the menu on message 2 and ignores any other message.
 */
package com.evmemex.game.activity;

import android.os.Handler;
import android.os.Message;

final class CGActivityHandler extends Handler
{
	final CGActivity activity;
	
	CGActivityHandler(CGActivity activity)
	{
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg)
	{
		if (msg.what == 2) activity.returnToMenu();
	}
}
