/*
 * Runs a disconnect on a worker thread. When a match is marked busy and a protocol listener is
 * registered, the listener is told of the network exit first; GameControl.disconnect() then closes
 * the match connections and uploads the stats.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;

final class DisconnectRunnable implements Runnable {
	final GameControl owner;

	private DisconnectRunnable(final GameControl control) {
		this.owner = control;
	}

	DisconnectRunnable(final GameControl control, byte unused) {
		this(control);
	}

	@Override
	public final void run() {
		if (SdkConfig.busy && SdkConfig.protocolListener != null) {
			SdkConfig.log("[ GameControl ][ ExecDisconnectRunnable ] mMatchStatusListener.onExitMatchByNetError()!");
			SdkConfig.protocolListener.onDisconnect();
		}

		this.owner.disconnect();
	}
}
