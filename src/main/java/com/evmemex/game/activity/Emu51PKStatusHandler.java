/*
 * Shows the 51PK exit popup for every message. Codes 0 and 3 first set its text, and any other
 * code keeps the text it last held.
 */
package com.evmemex.game.activity;

import android.os.Handler;
import android.os.Message;

import com.pk51.igs.kovsh.R;

final class Emu51PKStatusHandler extends Handler
{
	final Emu51PKActivity activity;
	
	Emu51PKStatusHandler(Emu51PKActivity activity)
	{
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg)
	{
		if (msg.what == 0)
			activity.exitText.setText(R.string.str_51pk_disconnect);
		else if (msg.what == 3)
			activity.exitText.setText(R.string.str_51pk_exit);
		
		activity.showExitPopup();
	}
}
