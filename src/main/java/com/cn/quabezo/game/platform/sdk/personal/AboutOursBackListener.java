/*
 * Finishes the AboutOursActivity it holds when the back button is clicked.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.view.View;

final class AboutOursBackListener implements View.OnClickListener {
  final AboutOursActivity activity;

  AboutOursBackListener(AboutOursActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    this.activity.finish();
  }
}
