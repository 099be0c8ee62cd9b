/*
 * Stops the FightEngine singleton's timer on click; neither the clicked view nor the stored
 * activity is used, and getInstance runs before the static instance field is read.
 */
package com.cn.quabezo.game.platform.sdk.fight;

import android.view.View;

import com.cn.quabezo.game.platform.sdk.fight.control.FightEngine;

final class RetryClickListener implements View.OnClickListener
{

    final FightActivity activity;

    RetryClickListener(FightActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
    	FightEngine.getInstance();
        FightEngine.instance
			.stopTimer();
    }

}
