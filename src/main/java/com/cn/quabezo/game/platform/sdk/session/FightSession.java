/*
 * Starts and stops a match for one set of caller callbacks. start checks that no match is running
 * and that the context and all three callbacks are set, then branches on loginType. A loginType of
 * 0 goes to FightController with FightStateCallback installed. Any other value reaches FightEngine
 * through startFight, after an SDK login if none has happened yet. Both paths publish their
 * listeners through SdkConfig statics. stop closes the side chosen by the same loginType, so
 * loginType must stay unchanged between start and stop.
 */
package com.cn.quabezo.game.platform.sdk.session;

import android.app.Dialog;
import android.content.Context;

import com.cn.quabezo.game.platform.sdk.callback.BytesCallback;
import com.cn.quabezo.game.platform.sdk.callback.ProtocolListener;
import com.cn.quabezo.game.platform.sdk.callback.SimpleCallback;
import com.cn.quabezo.game.platform.sdk.fight.control.FightController;
import com.cn.quabezo.game.platform.sdk.fight.control.FightEngine;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.util.SdkHandler;
import com.cn.quabezo.game.platform.sdk.view.HintDialog;

public final class FightSession {

	public int loginType = 0;
	public int fightType = 2;
	public int fightMode = 2;

	/**
	 * Only 2 survives start(); any other value is reset to 1 before it is passed to
	 * FightController.
	 */
	public int state = 1;

	public ProtocolListener loginCallback = null;
	public BytesCallback authCallback = null;
	public SimpleCallback logoutCallback = null;

	public Context context = null;
	boolean pendingLogout = false;

	public FightSession() {
	}

	/**
	 * Reached from start() when already logged in, or from LoginDialogCallback after a successful
	 * login. It marks the match as running before the engine starts.
	 */
	void startFight() {

		SdkConfig.inMatch = true;

		FightEngine engine = FightEngine.getInstance(context);

		/* 用户登陆后，立即进行登陆状态处理。 */
		SdkConfig.protocolListener = new FightStatusCallback(this);

		SdkConfig.bytesListener = authCallback;

		SdkConfig.voidListener = new LogoutStatusCallback(this);

		engine.start(loginType);
	}

	/**
	 * Returns true once a path is launched, even while the login dialog is still pending. It
	 * returns false with no side effects when a check fails. Example: loginType 0 with fightType 0
	 * returns false.
	 */
	public boolean start() {

		boolean result = false;

		/**
		 * 需判断context、loginCallback、authCallback、logoutCallback等必要参数，
		 * 且不在登陆状态；
		 */

		if (!SdkConfig.inMatch && context != null && loginCallback != null
				&& authCallback != null && logoutCallback != null) {

			/* 判断登陆方式以及对战类型是否合法。 */
			if (loginType == 0
					&& (fightType == 0 || fightMode == 0)) {
				result = false;

			} else {

				/*
				 * 在此，设置游戏执行过程中所需要的回调接口 包括渠道登陆回调接口，转SDK登陆回调接口，用户注销回调接口等；
				 */

				if (state != 2)
					state = 1;

				if (loginType == 0) {

					SdkConfig.inMatch = true;
					SdkConfig.protocolListener = new FightStateCallback(this);

					SdkConfig.bytesListener = authCallback;

					SdkConfig.voidListener = new LogoutCallbackAdapter(this);

					FightController controller = FightController
							.getInstance(context);

					controller.start(state);

				} else {

					/* 判断SDK是否登陆。 */
					if (!SdkConfig.loggedIn) {

						Dialog dialog = HintDialog.getInstance().createDialog(
								context, "\u767b\u9646\u4e2d");

						dialog.show();

						SdkManager manager = SdkManager.getInstance();

						manager.login(context, new LoginDialogCallback(this,
								dialog));

					} else {
						startFight();
					}

				}

				result = true;
			}

		} else {
			result = false;

		}

		return result;
	}

	/**
	 * Sends message 1 first if an earlier match begin left a logout pending, then shuts down the side
	 * chosen by loginType.
	 */
	public void stop() {

		/* 退出战网 */
		if (pendingLogout) {
			SdkHandler.getInstance().getHandler().sendEmptyMessage(1);
			pendingLogout = false;

		}

		if (loginType == 0) {

			FightController.close();

			FightController.clear();
		} else {

			FightEngine.stop();

			FightEngine.reset();

		}

	}
}
