/*
 * TextView that always reports itself focused and passes on only focus gains. Focus-dependent
 * TextView behavior, such as marquee scrolling, therefore keeps running when focus moves
 * elsewhere.
 */
package com.cn.quabezo.game.platform.sdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class RollTextView extends TextView
{

    public RollTextView(Context context)
    {
        super(context);
    }

    public RollTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RollTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused()
    {
        // Always true, so TextView logic that checks focus treats this view as focused.
        return true;
    }
    
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
    {
        // Focus losses are dropped rather than passed to the superclass, so its focus-loss
        // handling never runs.
        if (focused)
        {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focused)
    {
        if (focused)
        {
            super.onWindowFocusChanged(focused);
        }
    }
}
