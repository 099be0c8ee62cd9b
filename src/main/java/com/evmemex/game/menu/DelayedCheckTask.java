/*
 * Each retry reposts this same instance through a new Handler on the current thread's looper, so
 * it must run on a looper thread and stops only once focus is seen.
 */
package com.evmemex.game.menu;

/**
 * Shows the first-gift popup once the menu's window has focus, retrying every 500 ms.
 */
final class DelayedCheckTask implements Runnable
{
	final MenuActivity activity;

	DelayedCheckTask(MenuActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		if (activity.hasWindowFocus())
			activity.showGiftPopup();
		else
			new android.os.Handler().postDelayed(this, 500);
	}
}
