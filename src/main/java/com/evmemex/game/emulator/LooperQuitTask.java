/*
 * Quits the looper of whatever thread runs it. AudioLooperThread posts it to its own handler so
 * Looper.loop in run returns and that thread ends.
 */
package com.evmemex.game.emulator;

import android.os.Looper;

final class LooperQuitTask implements Runnable {
	final AudioLooperThread audioThread;
	
	LooperQuitTask(AudioLooperThread atl) {
		audioThread = atl;
	}

	@Override
	public final void run() {
		Looper.myLooper().quit();
	}
}
