package com.evmemex.game.emulator;

import android.content.res.AssetManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the emulator core of the native library "IavaGameSimuJni" behind EmuThread. Plain:
 * no emulation. The run loop reports ready (feedback 1), then answers each command with the
 * feedback the game waits for (6 play CG: 2 CG over; 10+i use prop i: 10+i prop applied) until
 * state 3 (quit). Gate count and score read 0, like the other natives of the library (EmuAudio,
 * EmuView, EmuP2P, ContentPay's billing tables), which Robolectric answers with empty values.
 */
@Implements(EmuThread.class)
public class ShadowEmuThread {
	private static final int QUIT = -1;

	@RealObject
	private EmuThread real;
	private final BlockingQueue<Integer> commands = new LinkedBlockingQueue<Integer>();

	@Implementation
	protected int emuRunJni(String romFile, AssetManager assets) {
		real.feedback(1);
		try {
			for (int event = commands.take(); event != QUIT; event = commands.take()) {
				if (event == 6) {
					real.feedback(2);
				} else if (event >= 10 && event < 15) {
					real.feedback(event);
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return 0;
	}

	@Implementation
	protected void emuSendCommandJni(int event) {
		commands.add(event);
	}

	@Implementation
	protected void emuSetStateJni(int state) {
		if (state == 3) {
			commands.add(QUIT);
		}
	}
}
