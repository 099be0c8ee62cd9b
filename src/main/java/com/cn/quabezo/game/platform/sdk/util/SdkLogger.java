/*
 * Debug logger under a fixed tag, silenced when SdkConfig.logEnabled is false.
 */
package com.cn.quabezo.game.platform.sdk.util;

import android.util.Log;

public final class SdkLogger {
	public static void log(String msg) {
		if (SdkConfig.logEnabled) {
			Log.d("SDK_LOG", msg);
		}
	}
}
