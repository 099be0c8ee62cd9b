/*
 * Counts message 1 ticks and leaves the logo screen on the second one. It detaches from the
 * emulator thread, then opens the menu when the skip-CG flag is set, or the CG screen otherwise.
 */
package com.evmemex.game.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evmemex.game.data.GamePrefs;
import com.evmemex.game.emulator.EmuThread;

final class LogoHandler extends Handler
{
	final LogoActivity activity;
	
	LogoHandler(LogoActivity activity)
	{
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg)
	{
		if (msg.what == 1)
		{
			activity.elapsed++;
			// The exact match makes the switch happen once; any later tick only raises the count.
			if (activity.elapsed == 2)
			{
				EmuThread.getInstance().setHandler(null);
				if (GamePrefs.getInstance().isSkipcgFlag())
				{
					EmuThread.getInstance().sendCommand(1);
					activity.startActivity(new Intent(activity, MenuActivity.class));
				}
				else
					activity.startActivity(new Intent(activity, CGActivity.class));
				activity.finish();
			}
		}
	}
}
