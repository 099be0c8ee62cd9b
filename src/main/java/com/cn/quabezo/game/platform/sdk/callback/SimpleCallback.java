/*
 * Single-method callback that signals completion and passes no arguments.
 */
package com.cn.quabezo.game.platform.sdk.callback;

public interface SimpleCallback {
	public abstract void onDone();
}
