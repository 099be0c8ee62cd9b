/*
 * Click handler that runs the activity's return action with a null view, whichever view was
 * actually tapped.
 */
package com.cn.quabezo.game.platform.sdk.fight;

import android.view.View;

final class ReturnButtonListener implements View.OnClickListener {

    final WifiActivity activity;

    ReturnButtonListener(WifiActivity a) {
        this.activity = a;
    }

    @Override
    public final void onClick(View v) {
        this.activity.returnBtnOnClick(null);
    }

}
