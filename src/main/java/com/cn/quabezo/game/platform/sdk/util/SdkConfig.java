/*
 * Global settings and state for the SDK, kept in public static fields that any class reads and
 * writes directly. logEnabled gates both this class's log method and SdkLogger, and defaults to
 * on.
 */
package com.cn.quabezo.game.platform.sdk.util;

import android.util.Log;
import android.content.pm.ActivityInfo;

import com.cn.quabezo.game.platform.sdk.callback.BytesCallback;
import com.cn.quabezo.game.platform.sdk.callback.IntCallback;
import com.cn.quabezo.game.platform.sdk.callback.ProtocolListener;
import com.cn.quabezo.game.platform.sdk.callback.SimpleCallback;
import com.cn.quabezo.game.platform.sdk.session.InitParams;

public final class SdkConfig {
	public static boolean initialized = false;// 是否初始化SDK
	
	public static boolean logEnabled = true;//日志打印开关
	/**
	 * Defaults to the sensor-driven orientation constant from ActivityInfo.
	 */
	public static int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;// 界面方向
	
	public static int mode = 0;

	public static boolean loggedIn = false;// 是否登录
	public static IntCallback intCallback = null;// 初始化返回代码回调接口
	public static boolean paused = false;
	
	public static InitParams protocolBase = null;// 设备初始化信息
	public static boolean inMatch = false;// 是否在对战中
	public static boolean busy=false;
	public static String credentialKey = null;

	public static ProtocolListener protocolListener = null;// 请求监听器
	public static BytesCallback bytesListener = null;
	public static SimpleCallback voidListener = null;

	public static void setCredentialKey(String key) {
		credentialKey = key;
	}

	/**
	 * Writes debug output under its own tag, separate from SdkLogger's, only while logEnabled is
	 * true.
	 */
	public static void log(final String msg) {// 封装的日志接口
		if (logEnabled) {
			Log.d("PKCommplatform", msg);
		}
	}
}
