/*
 * GridView that reads its requested column width and horizontal spacing from private GridView
 * fields by reflection during construction. When a non-empty adapter is set, it applies its column
 * count and fixes its own layout width so that every column fits side by side on one row.
 */
package com.cn.quabezo.game.platform.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.lang.reflect.Field;

/**
 * 单行的GridView
 * 
 */
public class SingleLineGridView extends GridView
{
    // 列数
    private int numColumns;

    // 宽度基准
    private int columnWidth;

    // 水平间隔
    private int horizontalSpacing;

    /**
     * This constructor skips the reflection read, so columnWidth and horizontalSpacing stay 0.
     */
    public SingleLineGridView(Context context)
    {
        super(context);
    }

    public SingleLineGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readRequestedSizes();
    }

    public SingleLineGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        readRequestedSizes();
    }

    /**
     * 设置GridView为两列
     */
    public final void setTwoColumns()
    {
        // The only place numColumns is assigned; until this is called it stays 0.
        numColumns = 2;
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        super.setAdapter(adapter);
        // Example: columnWidth 100, horizontalSpacing 40 and 2 columns give width 100*2 + 1*40 =
        // 240 pixels, applied as new LinearLayout params with wrap-content height.
        if (adapter != null && adapter.getCount() > 0)
        {
            // 根据列数目设置该GridView显示的列数
            setNumColumns(numColumns);
            // 设置gridview所占的宽度
            int width = columnWidth * numColumns + (numColumns - 1) * horizontalSpacing;
            // 设置gridview的参数
            setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 读取私有属性
     */
    private void readRequestedSizes()
    {
        try
        {
            // These field names are framework internals; if lookup or access fails, the exception
            // is caught and printed, and both values stay 0.
            Field columnWidthField = Class.forName("android.widget.GridView").getDeclaredField(
                    "mRequestedColumnWidth");
            columnWidthField.setAccessible(true);
            columnWidth = Integer.valueOf(columnWidthField.get(this).toString());
            Field horizontalSpacingField
            = Class.forName("android.widget.GridView").getDeclaredField("mRequestedHorizontalSpacing");
            horizontalSpacingField.setAccessible(true);
            // Adds 30 to the spacing read from the field, and the width sum in setAdapter uses
            // this larger value.
            horizontalSpacing = Integer.valueOf(horizontalSpacingField.get(this).toString()) + 30;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
