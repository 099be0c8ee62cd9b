/*
 * Floating button placed in a WindowManager overlay that the user can drag. Touch down shows the
 * pressed image, and moves follow the finger. On release, a press shorter than 300 ms calls the
 * click listener; a longer one snaps the button to the left or right screen edge. On release the
 * image becomes normal or alternate depending on SdkConfig.loggedIn. show and hide add or remove
 * the view, tracked by attached.
 */
package com.cn.quabezo.game.platform.sdk.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;

/**
 * 可拖动按钮
 * 
 */
public final class DraggableImageView extends ImageView
{

    private int pressedRes;

    private int normalRes;

    private int altRes;

    private View.OnClickListener clickListener;

    /**
     * Guards show and hide so the view is never added twice or removed when not attached, which
     * WindowManager would reject with an exception.
     */
    private boolean attached;

    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    private int screenWidth;

    private float rawX;

    private float rawY;

    /**
     * Finger position inside the view at touch down, subtracted later so the view keeps its grip
     * point instead of jumping its corner to the finger.
     */
    private float touchOffsetX;

    private float touchOffsetY;

    protected DraggableImageView()
    {
        super(null);
    }

    /**
     * 移动视图
     */
    private void updateLayoutPosition()
    {
        // Example: rawX 500 with touchOffsetX 40 places the window at x 460.
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * 显示按钮
     */
    public final void show()
    {
        if (!attached)
        {
            windowManager.addView(this, layoutParams);
            attached = true;
        }
    }

    /**
     * 隐藏按钮
     */
    public final void hide()
    {
        if (attached)
        {
            windowManager.removeView(this);
            attached = false;
        }
    }

    /**
     * 显示另一张图片
     */
    public final void showAltImage()
    {
        setImageResource(altRes);
    }

    /**
     * 显示正常图片
     */
    public final void showNormalImage()
    {
        setImageResource(normalRes);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        Rect frame = new Rect();

        getWindowVisibleDisplayFrame(frame);

        int statusBarHeight = frame.top;

        rawX = event.getRawX();
        // frame.top is the top of the visible display frame, so raw y is measured below it.
        rawY = event.getRawY() - statusBarHeight;

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                setImageResource(pressedRes);
                break;
            case MotionEvent.ACTION_MOVE:
                updateLayoutPosition();
                break;
            case MotionEvent.ACTION_UP:
                if(!SdkConfig.loggedIn)
                {
                    setImageResource(normalRes);
                }
                else
                {
                    setImageResource(altRes);
                }

                // Example: down at time 1000 and up at time 1250 gives 250 ms, which counts as a
                // click.
                if ((event.getEventTime() - event.getDownTime()) < 300L)
                {
                    if (clickListener != null)
                    {
                        clickListener.onClick(this);
                    }
                }
                else
                {
                    // Example: screenWidth 1080 gives middle 540, so a release at rawX 600 snaps
                    // rawX to 1080 and x becomes 1080 minus touchOffsetX.
                    final float middle = screenWidth / 2;
                    if (rawX <= middle)
                    {
                        rawX = 0;
                    }
                    else
                    {
                        rawX = screenWidth;
                    }

                    updateLayoutPosition();
                }

                break;
        }
        // Every event is consumed, so ImageView's own touch and click handling never runs.
        return true;
    }
}
