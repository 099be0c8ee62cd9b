/*
 * Horizontal scroll view that adds a rubber-band effect at its ends. While a drag is at either
 * scroll limit, it shifts its child by half the finger movement. On release or cancel, it animates
 * the child back to its recorded bounds over 200 ms. Normal scrolling still goes through the
 * superclass for every event.
 */
package com.cn.quabezo.game.platform.sdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

/**
 * 带动画效果的ScrollView
 * 
 */
public class MyScrollView extends HorizontalScrollView
{

    /** 滚动的子View */
    private View child;

    /** 记录触发点x坐标 */
    private float lastX = -1;

    /** 记录子View原始位置 */
    private Rect originalRect = new Rect();

    public MyScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        if (getChildCount() > 0)
        {
            // Only the first child is tracked; with no children, child stays null and touches get
            // plain superclass behavior.
            child = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        System.out.println("onTouchEvent");
        if (child == null)
        {
            return super.onTouchEvent(ev);
        }
        else
        {
            switch (ev.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                {
                    lastX = ev.getX();
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                {
                    // 缓慢回复到原始位置
                    if (!originalRect.isEmpty())
                    {
                        // The animation is started and the child is then laid out at its original
                        // bounds at once; emptying the rect lets the next edge drag record fresh
                        // bounds.
                        TranslateAnimation anim = new TranslateAnimation(child.getLeft(), originalRect.left,
                                0, 0);
                        anim.setDuration(200);
                        child.startAnimation(anim);
                        child.layout(originalRect.left, originalRect.top, originalRect.right,
                                originalRect.bottom);
                        originalRect.setEmpty();
                    }
                    lastX = -1;
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                {
                    float moveX = ev.getX();
                    // lastX of -1 marks no previous point, so the first move gives dx 0. Example:
                    // lastX 100 and moveX 80 give dx 20, scrolling right by 20.
                    int dx = (int) ((lastX == -1 ? moveX : lastX) - moveX);
                    scrollBy(dx, 0);
                    lastX = moveX;
                    // sw is the largest scroll offset, the child's measured width minus this
                    // view's width.
                    int sw = child.getMeasuredWidth() - getWidth();
                    if (getScrollX() == 0 || getScrollX() == sw)
                    {
                        // Bounds are recorded once per edge drag, so later moves cannot overwrite
                        // them with already shifted positions.
                        if (originalRect.isEmpty())
                        {
                            originalRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                        }
                        // dx / 2 is integer division: dx 20 shifts the child left by 10, while dx
                        // 1 shifts it by 0.
                        child.layout(child.getLeft() - dx / 2, child.getTop(), child.getRight() - dx / 2,
                                child.getBottom());
                    }
                    break;
                }
            }
            return super.onTouchEvent(ev);
        }
    }
}
