/*
 * Runs a looper on its own thread so EmuAudio can post writes to it. run publishes a new handler
 * into EmuAudio.handler under the lock and wakes awaitHandler, which blocks until that handler
 * exists. stopLooper posts a quit task so the looper ends from inside its own thread.
 */
package com.evmemex.game.emulator;

import android.os.Handler;
import android.os.Looper;

public final class AudioLooperThread extends Thread {

	final EmuAudio owner;
	private final Object lock = new Object();

	public AudioLooperThread(EmuAudio audio) {
		owner = audio;
	}

	/**
	 * The quit is posted rather than called here, because LooperQuitTask quits the looper of the
	 * thread that runs it.
	 */
	public final void stopLooper() {
		EmuAudio.handler.post(new LooperQuitTask(this));
	}

	/**
	 * Blocks until run has created EmuAudio.handler.
	 */
	final void awaitHandler() {
		synchronized (lock) {
			while (EmuAudio.handler == null) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public final void run() {
		// prepare must come first, because new Handler() binds to the current thread's looper.
		Looper.prepare();

		synchronized (lock) {
			EmuAudio.handler = new Handler();
			lock.notifyAll();
		}

		Looper.loop();
	}
}
