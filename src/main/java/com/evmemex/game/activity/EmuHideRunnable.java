/*
 * Marks the emulator screen inactive and hides its input overlay, the reverse of EmuShowRunnable.
 */
package com.evmemex.game.activity;

import android.view.View;

final class EmuHideRunnable implements Runnable
{
	final EmuActivity activity;
	
	EmuHideRunnable(EmuActivity activity)
	{
		this.activity = activity;
	}
	
	public final void run()
	{
		activity.active = false;
		activity.inputView.setVisibility(View.INVISIBLE);
	}
}
