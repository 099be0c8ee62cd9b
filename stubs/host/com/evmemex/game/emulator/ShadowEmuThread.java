package com.evmemex.game.emulator;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the emulator core of the native library "IavaGameSimuJni" behind EmuThread. Plain:
 * no emulation. The run loop reports ready (feedback 1), then answers each command with the
 * feedback the game waits for (6 play CG: 2 CG over; 10+i use prop i: 10+i prop applied; 4 save:
 * the save file beside the ROM) until state 3 (quit). Score reads 0, like the other natives of the
 * library (EmuAudio, EmuView, EmuP2P, ContentPay's billing tables), which Robolectric answers with
 * empty values. Like the core, it counts the seconds a game plays (state 1, from setActionSecond,
 * which the game calls as it starts, until command 1 takes the core back to the intro; a pause,
 * state 2, holds the count) on the host's clock, the main looper's SystemClock that the device and
 * the tests advance, and reports the trial's end (4) once when the given seconds have passed. Tests
 * read the commands, settings and last state it received, set the gate count and make it report
 * other feedbacks, such as death (3), with report().
 */
@Implements(EmuThread.class)
public class ShadowEmuThread {
	private static final int QUIT = Integer.MIN_VALUE;

	@RealObject
	private EmuThread real;
	private final BlockingQueue<Integer> commands = new LinkedBlockingQueue<Integer>();
	public final List<Integer> received = new CopyOnWriteArrayList<Integer>();
	public volatile int state;
	public volatile int gates;
	public volatile int actionSeconds;
	public volatile int godSeconds;
	public volatile int[] blood;
	private final Handler clock = new Handler(Looper.getMainLooper());
	private final Runnable trialOver = new Runnable() {
		@Override
		public void run() {
			synchronized (ShadowEmuThread.this) {
				trialReported = true;
			}
			report(4);
		}
	};
	private boolean playing;
	private boolean trialReported;
	private long playedMillis;
	private long since = -1;

	/** Tests only: the core reports this feedback from its own thread. */
	public void report(int feedback) {
		commands.add(-feedback);
	}

	@Implementation
	protected int emuRunJni(String romFile, AssetManager assets) {
		real.feedback(1);
		try {
			for (int event = commands.take(); event != QUIT; event = commands.take()) {
				if (event < 0) {
					real.feedback(-event);
				} else if (event == 4) {
					new File(romFile.replace(".zip", ".sav")).createNewFile();
				} else if (event == 6) {
					real.feedback(2);
				} else if (event >= 10 && event < 15) {
					real.feedback(event);
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return 0;
	}

	@Implementation
	protected void emuSetActionSecond(int seconds) {
		actionSeconds = seconds;
		synchronized (this) {
			playing = true;
			trialReported = false;
			playedMillis = 0;
			count();
		}
	}

	/** Adds the time played since the last change and, while the game plays, times the trial's end. */
	private synchronized void count() {
		clock.removeCallbacks(trialOver);
		if (since >= 0) {
			playedMillis += SystemClock.uptimeMillis() - since;
			since = -1;
		}
		if (playing && state == 1 && !trialReported) {
			since = SystemClock.uptimeMillis();
			clock.postDelayed(trialOver, Math.max(0, actionSeconds * 1000L - playedMillis));
		}
	}

	@Implementation
	protected void emuSetGodSecond(int seconds) {
		godSeconds = seconds;
	}

	@Implementation
	protected void emuSetBloodBack(int current, int total, int change) {
		blood = new int[] {current, total, change};
	}

	@Implementation
	protected int emuGetGateCount() {
		return gates;
	}

	@Implementation
	protected void emuSendCommandJni(int event) {
		received.add(event);
		if (event == 1) {
			synchronized (this) {
				playing = false;
				count();
			}
		}
		commands.add(event);
	}

	@Implementation
	protected void emuSetStateJni(int state) {
		this.state = state;
		count();
		if (state == 3) {
			commands.add(QUIT);
		}
	}

	/** The VIP products the game was told of (1 on, 0 off), by product 0 to 13. */
	public final int[] products = new int[14];

	@Implementation
	protected void emuSetProduct(int index, int on) {
		products[index] = on;
	}
}
