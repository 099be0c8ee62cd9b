/*
 * Sets popupShowing first, then shows overPopup centred on the EmulatorFrame view with no offset;
 * that frame must already be attached to a window for the popup to appear.
 */
package com.evmemex.game.emulator;

import android.view.Gravity;
import android.view.View;

import com.pk51.igs.kovsh.R;

/**
 * Shows the game-over popup, where the game continues for a coin.
 */
final class PauseTask implements Runnable
{
	final EmuActivity activity;

	PauseTask(EmuActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		activity.popupShowing = true;
		activity.overPopup.showAtLocation((View) activity.findViewById(R.id.EmulatorFrame), Gravity.CENTER, 0, 0);
	}
}
