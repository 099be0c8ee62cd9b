/*
 * Puts an image button in its own overlay window through the WindowManager; the button can be
 * dragged by touch and starts near the top-right corner. show adds the window only when attached
 * is false, and hide removes it only when attached is true. Three methods swap among the idle,
 * drag and active icons taken from IconResources. Every touch is consumed: moves reposition the
 * window, and a release within 200 ms of the press calls the listener set by
 * setFloatClickListener.
 */
package com.cn.quabezo.game.platform.sdk.voice;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cn.quabezo.game.platform.sdk.IconResources;

public final class FloatingButton extends ImageView {
    private WindowManager windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(
            Context.WINDOW_SERVICE);
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    private float rawX;
    private float rawY;
    private float downX;
    private float downY;

    private boolean attached = false;

    private int idleIconRes = IconResources.floatIdleIcon;
    private int dragIconRes = IconResources.floatDragIcon;
    private int activeIconRes = IconResources.floatActiveIcon;

    private OnClickListener clickListener;

    public FloatingButton(Context context) {
        super(context);
        
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);

        // TYPE_PHONE draws above other apps and so needs the system overlay permission.
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // WRAP_CONTENT is -2, so with a frame 1080 wide, x is 1080 + 2 - 10 = 1072.
        layoutParams.x = frame.width() - layoutParams.width - 10;
        layoutParams.y = 10;
        
        setImageResource(idleIconRes);
    }

    public final void show() {
    	useIdleIcon();
    	
        if (!attached) {
        	windowManager.addView(this, layoutParams);
        	attached = true;
        }
    }
    
    public final void setFloatClickListener(OnClickListener li) {
    	this.clickListener = li;
    }

    public final void hide() {
    	if (attached) {
    		attached = false;
    		
    		windowManager.removeView(this);
    	}
    }
    
	public final void useActiveIcon() {
		setImageResource(activeIconRes);
	}
	
	public final void useDragIcon() {
		setImageResource(dragIconRes);
	}
	
	public final void useIdleIcon() {
		setImageResource(idleIconRes);
	}

	@Override
    public final boolean onTouchEvent(MotionEvent event) {
		Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        
        int statusBarHeight = frame.top;
        rawX = event.getRawX();
        // Raw coordinates are relative to the screen, so the status bar height is subtracted to
        // line up with the window's y.
        rawY = event.getRawY() - statusBarHeight;

        switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	            downX = event.getX();
	            downY = event.getY();
	            break;
	        case MotionEvent.ACTION_MOVE:
	            // Subtracting the touch offset inside the view keeps the same point under the
	            // finger. Pressed at (20, 30), a finger at (500, 860) with a 60 px status bar puts
	            // the window at (480, 770).
	            layoutParams.x = (int) (rawX - downX);
	            layoutParams.y = (int) (rawY - downY);

	            windowManager.updateViewLayout(this, layoutParams);
	            break;
	        case MotionEvent.ACTION_UP:
	        	// A short press counts as a click.
	        	long time = event.getEventTime() - event.getDownTime();
	            if (time < 200 && clickListener != null) {
	            	clickListener.onClick(this);
	            }
	            break;
        }

        return true;
    }
}
