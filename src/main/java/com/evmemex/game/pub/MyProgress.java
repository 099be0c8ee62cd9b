/*
 * Progress bar that draws its percentage as green 23-pixel text centered over the bar. setProgress
 * recomputes the text before the bar redraws.
 */
package com.evmemex.game.pub;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgress extends ProgressBar {
	Paint paint;
	String text;

	public MyProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public MyProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setColor(Color.GREEN);
		paint.setTextSize(23);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		// Subtracting the center of the text bounds aligns the middle of the text, not its
		// baseline, with the center of the view.
		int x = getWidth() / 2 - rect.centerX();
		int y = getHeight() / 2 - rect.centerY();
		canvas.drawText(text, x, y, paint);
	}

	@Override
	public synchronized void setProgress(int progress) {
		// Integer division floors the value, so progress 37 of max 200 gives 3700/200 = 18, shown
		// as "18%".
		int percent = 100 * progress / getMax();
		text = String.valueOf(percent) + "%";
		super.setProgress(progress);
	}
}
