/*
 * Background teardown for FightRoomList.shutdown: it closes the UDP sockets, server and client,
 * restarts Wi-Fi and scanning, then posts a result code to the handler it was given.
 */
package com.cn.quabezo.game.platform.sdk.fight.net;

import android.os.Handler;

import com.cn.quabezo.game.platform.sdk.util.SdkConfig;

final class ShutdownThread extends Thread {

	final FightRoomList owner;

	/** 关闭是否成功 */
	private final boolean succeeded;
	private final Handler handler;

	ShutdownThread(FightRoomList owner, Handler handler) {
		this.owner = owner;
		// succeeded is set false here and never changes, so run always posts 25; exceptions during
		// teardown are only printed.
		this.succeeded = false;
		this.handler = handler;
	}

	public final void run() {
		try {
			SdkConfig.log("[ IavaWifiAp ][ shutDownConnect ]");

			this.owner.closeUdp();
			this.owner.closeServerControl();
			this.owner.closeClientControl();

			this.owner.wifiSdk.startWifi();
			this.owner.wifiSdk.startScanning();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 通知界面成功或失败
		if (this.succeeded) {
			this.owner.postEmpty(this.handler, 26);
		} else {
			this.owner.postEmpty(this.handler, 25);
		}
	}
}
