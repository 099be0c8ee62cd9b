package com.cn.quabezo.game.platform.sdk;

public final class ViewResIds {

	/**
	 * Compile-time constants are inlined into callers, so a changed value takes effect only after
	 * those callers are recompiled.
	 */
	public static final int viewIdFirst = 2131361793;
}
