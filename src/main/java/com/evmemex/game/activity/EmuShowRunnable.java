/*
 * Marks the emulator screen active and shows its input overlay, undoing EmuHideRunnable.
 */
package com.evmemex.game.activity;

import android.view.View;

final class EmuShowRunnable implements Runnable
{
	final EmuActivity activity;
	
	EmuShowRunnable(EmuActivity activity)
	{
		this.activity = activity;
	}
	
	public final void run()
	{
		activity.active = true;
		activity.inputView.setVisibility(View.VISIBLE);
	}
}
