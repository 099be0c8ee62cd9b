/*
 * Satisfies SimpleCallback with an empty onDone, so wherever it is passed the session's end is a
 * no-op.
 */
package com.evmemex.game.menu;

import com.cn.quabezo.game.platform.sdk.callback.SimpleCallback;

/**
 * The old menu's callback for the match session's end; nothing more for the menu to do.
 */
final class MenuPlatformListener implements SimpleCallback
{
	final MenuActivity activity;

	MenuPlatformListener(MenuActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onDone()
	{
	}
}
