/*
 * On message 3, shows the relive toast and sends command 2 to the shared emulator thread. Any
 * other message is ignored.
 */
package com.evmemex.game.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evmemex.game.emulator.EmuThread;
import com.pk51.igs.kovsh.R;

final class Emu51PKReliveHandler extends Handler
{
	final Emu51PKActivity activity;
	
	Emu51PKReliveHandler(Emu51PKActivity activity)
	{
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg)
	{
		if (msg.what == 3)
		{
			Toast.makeText(activity, R.string.str_51pk_relive, Toast.LENGTH_SHORT).show();
			EmuThread.getInstance().sendCommand(2);
		}
	}
}
