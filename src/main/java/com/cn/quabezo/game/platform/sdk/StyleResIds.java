/*
 * Holds one style id as a literal number that must match the built resource table.
 */
package com.cn.quabezo.game.platform.sdk;

public final class StyleResIds {

	/**
	 * Compile-time constants are inlined into callers, so a changed value takes effect only after
	 * those callers are recompiled.
	 */
	public static final int progressDialog = 2131361793;
}
