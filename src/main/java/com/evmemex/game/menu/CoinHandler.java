/*
 * Handles messages on the looper of the thread that created it and acts only when arg1 equals
 * Pay.getSuccess(); any other result leaves the wallet unchanged.
 */
package com.evmemex.game.menu;

import android.os.Handler;
import android.os.Message;

import com.evmemex.game.GameContext;
import com.evmemex.game.third.Pay;

/**
 * The billing result of a coin pack (what = the pack's position): a paid one adds its coins to
 * the wallet and the screen shows the new balance.
 */
final class CoinHandler extends Handler
{
	final CoinActivity activity;

	CoinHandler(CoinActivity activity)
	{
		this.activity = activity;
	}

	public final void handleMessage(Message msg)
	{
		if (msg.arg1 == Pay.getSuccess())
		{
			// what is the row position, so it indexes the same coinNums entry that the row showed.
			GameContext.CoinWallet.addCoins(activity.coinNums[msg.what]);
			activity.updateCoinText();
		}
	}
}
