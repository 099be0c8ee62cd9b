/*
 * Holds a key from construction and, when run, passes it to the static EmuActivity.setKeyState.
 */
package com.evmemex.game.emulator;

/**
 * A key handed to the game screen: it becomes the pressed keys.
 */
final class KeyPressTask implements Runnable
{
	final EmuActivity activity;
	final int key;

	KeyPressTask(EmuActivity activity, int key)
	{
		this.activity = activity;
		this.key = key;
	}

	public final void run()
	{
		EmuActivity.setKeyState(key);
	}
}
