/*
 * Logs and then runs EmuView's native teardown on the rendering thread, where EmuView.unInit
 * queues it.
 */
package com.evmemex.game.emulator;

import com.evmemex.game.utils.GameConfig;

final class UninitViewTask implements Runnable {

	final EmuView view;

	UninitViewTask(EmuView v) {
		view = v;		
	}

	@Override
	public final void run() {
		GameConfig.logger.println("EmuView unInit .");
		view.emuViewUninitJni();
	}
}
