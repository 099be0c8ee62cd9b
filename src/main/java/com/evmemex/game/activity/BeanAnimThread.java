/*
 * Blinks one bean from a background thread. Each round posts a frame step to the menu's UI
 * handler, then sleeps in 200 ms steps until that step has advanced beanFrame, and it stops once
 * frame 6 has run.
 */
package com.evmemex.game.activity;

import android.widget.ImageView;

final class BeanAnimThread extends Thread
{
	final MenuActivity activity;
	
	private final ImageView beanView;
	
	BeanAnimThread(MenuActivity activity, ImageView beanView)
	{
		this.activity = activity;
		this.beanView = beanView;
	}
	
	public final void run()
	{
		activity.beanFrame = 0;
		while (activity.beanFrame <= 6)
		{
			int curr = activity.beanFrame;
			activity.uiHandler.post(new BeanFrameRunnable(this, beanView));
			while (curr == activity.beanFrame)
			{
				try { Thread.sleep(200); }
				catch (InterruptedException e) { e.printStackTrace(); }
			}
		}
	}
}
