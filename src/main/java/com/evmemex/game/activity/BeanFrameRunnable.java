/*
 * Performs one blink step on the UI thread and then advances beanFrame, which lets the waiting
 * BeanAnimThread go on. Frames 0, 2 and 4 show the filled bean, frames 1, 3 and 5 the empty one,
 * and frame 6 starts the match.
 */
package com.evmemex.game.activity;

import android.widget.ImageView;

import com.pk51.igs.kovsh.R;

final class BeanFrameRunnable implements Runnable
{
	final BeanAnimThread thread;
	
	private final ImageView beanView;
	
	BeanFrameRunnable(BeanAnimThread thread, ImageView beanView)
	{
		this.thread = thread;
		this.beanView = beanView;
	}
	
	public final void run()
	{
		if (thread.activity.beanFrame == 6)
			thread.activity.startMatch();
		else
		{
			if (thread.activity.beanFrame % 2 == 0)
				beanView.setImageResource(R.drawable.img_51pk_bean);
			else
				beanView.setImageResource(R.drawable.img_51pk_bean_null);
		}
		thread.activity.beanFrame++;
	}
}
