/*
 * Clears controlsVisible and hides inputView in one run, so the flag and the view agree; it
 * touches a view, so it must run on the UI thread.
 */
package com.evmemex.game.emulator;

import android.view.View;

/**
 * Hides the on-screen pad; a touch shows it again.
 */
final class HideControlsTask implements Runnable
{
	final EmuActivity activity;

	HideControlsTask(EmuActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		activity.controlsVisible = false;
		activity.inputView.setVisibility(View.INVISIBLE);
	}
}
