/*
 * Holds the SDK's process-wide lifecycle. init records the parameters and prepares cache files
 * once, login and showLogo hand off to the login classes, and reset clears the flags so init can
 * succeed again. getSession lazily creates one shared FightSession, which reset drops. The
 * remaining methods read or write single SdkConfig settings.
 */
package com.cn.quabezo.game.platform.sdk.session;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.cn.quabezo.game.platform.sdk.callback.EmptyCallback;
import com.cn.quabezo.game.platform.sdk.callback.IntCallback;
import com.cn.quabezo.game.platform.sdk.login.LoadingDialogManager;
import com.cn.quabezo.game.platform.sdk.login.LogoActivity;
import com.cn.quabezo.game.platform.sdk.login.LoginManager;
import com.cn.quabezo.game.platform.sdk.util.FileCache;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.util.SdkHandler;

/**
 * All state is static; SdkConfig.initialized gates every call below.
 */
public final class SdkManager {

	private static SdkManager instance = null;

	private static FightSession session = null;

	public static SdkManager getInstance() {
		if (instance == null) {
			instance = new SdkManager();
		}
		return instance;
	}

	/**
	 * Any missing piece (an empty key or secret, no context, or an appId of -1) or an earlier init
	 * makes the call do nothing, without error.
	 */
	public static void init(InitParams params) {
		/** 在初始化中创建数据 **/
		if (!SdkConfig.initialized && null != params.appKey
				&& !params.appKey.equals("") && null != params.appSecret
				&& !params.appSecret.equals("") && null != params.context
				&& params.appId != -1) {

			SdkConfig.initialized = true;
			SdkConfig.protocolBase = params;

			// The cache directories under /.WYPK (the user info in the app's own files, the pictures
			// on shared storage) are prepared before the handler singleton is created.
			FileCache cache = new FileCache();
			FileCache userCache = LoginManager.userCache();

			userCache.getDir("/.WYPK/userinfo");

			cache.getDir("/.WYPK/picture/");

			userCache.getFile("/.WYPK/userinfo/userinfo.txt");

			SdkHandler.getInstance();
		}

	}

	public static void login(final Context context,
			final IntCallback listener) {

		if (!SdkConfig.initialized)
			return;

		// The listener is stored in SdkConfig as well as passed on.
		SdkConfig.intCallback = listener;

		LoginManager.getInstance().login(context, listener);

	}

	/** 显示Logo **/
	public static void showLogo(Context context, EmptyCallback listener) {

		if (!SdkConfig.initialized)
			return;

		// The listener is only tested for null; it is not passed to LogoActivity.
		if (null != listener)
			LogoActivity.launch(context);
	}

	/**
	 * The session and loading dialog are released only while initialized, but the flags below are
	 * cleared every time.
	 */
	public static void reset() {

		if (SdkConfig.initialized)
			session = null;

		if (SdkConfig.initialized)
			LoadingDialogManager.getInstance().dispose();

		SdkConfig.mode = 0;

		SdkConfig.loggedIn = false;

		SdkConfig.intCallback = null;

		SdkConfig.initialized = false;

	}

	public static void refreshSession() {

		if (SdkConfig.initialized) {
			LoginManager.getInstance();
			LoginManager.resetLoginState();

			LoginManager.getInstance();
			LoginManager.disableAutoLogin();
		}

	}

	public static boolean isLogEnabled() {
		return SdkConfig.logEnabled;
	}

	public static void setLandscape() {
		SdkConfig.orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}

	public static boolean isLoggedIn() {
		return SdkConfig.loggedIn;
	}

	public static void disableLog() {
		SdkConfig.logEnabled = false;
	}

	/**
	 * Returns null before init; otherwise repeated calls return the same FightSession until
	 * reset() clears it.
	 */
	public static FightSession getSession() {

		FightSession fight = null;

		if (!SdkConfig.initialized)
			return fight;

		if (session == null) {
			session = new FightSession();
		}

		return session;
	}
}
