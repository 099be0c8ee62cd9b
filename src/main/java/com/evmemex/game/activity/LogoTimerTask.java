package com.evmemex.game.activity;

import java.util.TimerTask;

final class LogoTimerTask extends TimerTask
{
	final LogoActivity activity;
	
	LogoTimerTask(LogoActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Runs on the timer thread, so it only posts to the UI handler. Its one task done, the timer
	 * and its thread end.
	 */
	public final void run()
	{
		activity.logoHandler.sendEmptyMessage(1);
		activity.timer.cancel();
	}
}
