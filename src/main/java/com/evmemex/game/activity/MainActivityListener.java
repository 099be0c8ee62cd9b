package com.evmemex.game.activity;

import com.cn.quabezo.game.platform.sdk.callback.EmptyCallback;

/**
 * Holds the main activity for an empty SDK callback and adds no behaviour of its own.
 */
final class MainActivityListener implements EmptyCallback
{
	final MainActivity activity;
	
	MainActivityListener(MainActivity activity)
	{
		this.activity = activity;
	}
}
