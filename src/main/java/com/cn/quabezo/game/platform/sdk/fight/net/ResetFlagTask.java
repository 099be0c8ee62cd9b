/*
 * Runnable that tells the protocol listener of a disconnect and clears the busy flag, but only
 * when busy is set and a listener exists.
 */
package com.cn.quabezo.game.platform.sdk.fight.net;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;

final class ResetFlagTask implements Runnable {

	final FightRoomList owner;

	ResetFlagTask(FightRoomList owner) {
		this.owner = owner;
	}

	public final void run() {
		if (SdkConfig.busy && SdkConfig.protocolListener != null) {
			SdkConfig.protocolListener.onDisconnect();
			SdkConfig.busy = false;
		}
	}

}
