/*
 * Handles clicks on the help page's tab buttons: the clicked button loses its tab background to
 * mark it active, every other button gets the tab image, and the fragment then switches to the
 * matching tab.
 */
package com.evmemex.game.set;

import android.view.View;

import com.pk51.igs.kovsh.R;

/**
 * 选项卡点击监听器
 */
final class TabClickListener implements View.OnClickListener {
  final SetHelpFragment helpFragment;

  TabClickListener(SetHelpFragment helpFragment) {
    this.helpFragment = helpFragment;
  }

  @Override
  public final void onClick(View v) {
    // If the clicked view matches no button, tab 0 is selected.
    int tabIndex = 0;
    for(int i = 0; i < SetHelpFragment.tabIds.length; i++) {
      if(v.equals(helpFragment.tabButtons[i])) {
        // 点击的是当前按钮
        helpFragment.tabButtons[i].setBackgroundResource(0);
        tabIndex = i;
      } else {
        helpFragment.tabButtons[i].setBackgroundResource(R.drawable.img_tab);
      }
    }
    // 切换选项卡
    helpFragment.selectTab(tabIndex);
  }
}
