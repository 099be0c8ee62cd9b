/*
 * Runnable that GamepadManager posts when status becomes 1; it shows a long toast using the
 * application context saved by init.
 */
package com.evmemex.game.bluetooth;

import android.widget.Toast;

final class ConnectedNotifier implements Runnable {
	final GamepadManager owner;
	ConnectedNotifier(GamepadManager owner)
	{
		this.owner = owner;
	}
	@Override
	public final void run() {
		Toast toast = Toast.makeText(GamepadManager.appContext, "游戏手柄连接成功！", Toast.LENGTH_LONG);
		toast.show();
	}

}
