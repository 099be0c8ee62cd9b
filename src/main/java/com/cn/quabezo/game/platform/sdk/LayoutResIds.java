/*
 * Holds layout ids as literal numbers rather than references to R, so they must match the built
 * resource table.
 */
package com.cn.quabezo.game.platform.sdk;

public final class LayoutResIds {

	/**
	 * Compile-time constants are inlined into callers, so a changed value takes effect only after
	 * those callers are recompiled.
	 */
	public static final int listItem = 2130903041;
	public static final int progressDialog = 2130903088;
}
