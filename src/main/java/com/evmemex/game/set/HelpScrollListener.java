/*
 * Watches touches on the help page's ScrollView and, whenever a drag leaves it scrolled exactly to
 * the bottom, asks the fragment's table builder to append its next batch of rows.
 */
package com.evmemex.game.set;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滑动监听器, 滑到底部时继续向表格加载内容
 */
final class HelpScrollListener implements View.OnTouchListener {
  final SetHelpFragment helpFragment;

  HelpScrollListener(SetHelpFragment helpFragment) {
    this.helpFragment = helpFragment;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_MOVE:
        // 滑动过程中滑到底部时
        if(v.getScrollY() + v.getHeight() == ((ScrollView)v).getChildAt(0).getMeasuredHeight() &&
            helpFragment.tableBuilder != null) {
          // 滑动到底部, 加载数据
          helpFragment.tableBuilder.fillTable();
        }
        break;
    }
    // Returning false leaves the event unconsumed, so the ScrollView still scrolls normally.
    return false;
  }
}
