/*
 * Single-method callback that hands one integer code to the implementer.
 */
package com.cn.quabezo.game.platform.sdk.callback;

public interface IntCallback {
	public abstract void onResult(int code);
}
