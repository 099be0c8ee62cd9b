/*
 * Click handler that asks the WifiActivity it was built with to create a room when any bound view
 * is tapped.
 */
package com.cn.quabezo.game.platform.sdk.fight;

import android.view.View;

final class ApControlButtonListener implements View.OnClickListener {

    final WifiActivity activity;

    ApControlButtonListener(WifiActivity a) {
        this.activity = a;
    }

    @Override
    public final void onClick(View view) {
        this.activity.createRoom();
    }

}
