/*
 * Serves as the match session's logout callback from startMatch; its completion hook does nothing.
 */
package com.evmemex.game.activity;

import com.cn.quabezo.game.platform.sdk.callback.SimpleCallback;

final class MenuSdkCallback implements SimpleCallback
{
	final MenuActivity activity;
	
	MenuSdkCallback(MenuActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onDone()
	{
	}
}
