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
    	// getInstance runs first so that instance is set before the mic is toggled.
    	FightEngine.getInstance();
        FightEngine.instance
			.stopTimer();
    }

}
