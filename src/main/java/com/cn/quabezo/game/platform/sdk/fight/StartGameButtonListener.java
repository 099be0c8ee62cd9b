/*
 * Click handler that asks the WifiActivity given at construction to start the game when tapped.
 */
package com.cn.quabezo.game.platform.sdk.fight;

import android.view.View;

final class StartGameButtonListener implements View.OnClickListener {

    final WifiActivity activity;

    StartGameButtonListener(WifiActivity a) {
        this.activity = a;
    }

    @Override
    public final void onClick(View view) {
        this.activity.startGame();
    }

}
