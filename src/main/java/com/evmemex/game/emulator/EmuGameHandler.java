/*
 * Handles messages on the looper of the thread that created it, and acts only on what 3 by calling
 * EmuActivity.pauseGame; any other code is dropped.
 */
package com.evmemex.game.emulator;

import android.os.Handler;
import android.os.Message;

/**
 * The emulator's feedback to the old game screen: 3 (the player died) pauses the game and shows
 * the game-over popup.
 */
final class EmuGameHandler extends Handler
{
	final EmuActivity activity;

	EmuGameHandler(EmuActivity activity)
	{
		this.activity = activity;
	}

	public final void handleMessage(Message msg)
	{
		if (msg.what == 3)
			activity.pauseGame();
	}
}
