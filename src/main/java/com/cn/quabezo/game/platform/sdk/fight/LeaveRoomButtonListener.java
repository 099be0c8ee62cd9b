/*
 * Click handler that forwards every tap to the joinRoom call of the WifiActivity given at
 * construction.
 */
package com.cn.quabezo.game.platform.sdk.fight;

import android.view.View;

final class LeaveRoomButtonListener implements View.OnClickListener {

    final WifiActivity activity;

    LeaveRoomButtonListener(WifiActivity a) {
        this.activity = a;
    }

    @Override
    public final void onClick(View view) {
        this.activity.joinRoom();
    }

}
