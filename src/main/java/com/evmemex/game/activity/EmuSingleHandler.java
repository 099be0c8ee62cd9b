package com.evmemex.game.activity;

import android.os.Handler;
import android.os.Message;

final class EmuSingleHandler extends Handler
{
	final EmuSingleActivity activity;
	
	EmuSingleHandler(EmuSingleActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Codes 10 to 199 make the props clickable again and spend prop code minus 10, so 12 gives
	 * index 2. Code 200 only makes them clickable, and unknown codes are ignored.
	 */
	public final void handleMessage(Message msg)
	{
		if (msg.what == 3)
			activity.showRelivePopup();
		else if (msg.what == 4)
			activity.showActionPopup();
		else if (msg.what == 200)
			activity.setPropsClickable(true);
		else if (msg.what >= 10 && msg.what < 200)
		{
			int index = msg.what - 10;
			activity.setPropsClickable(true);
			activity.spendProp(index);
		}
	}
}
