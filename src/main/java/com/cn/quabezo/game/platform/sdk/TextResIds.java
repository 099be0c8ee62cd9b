/*
 * Holds two fixed public integer constants whose names refer to text.
 */
package com.cn.quabezo.game.platform.sdk;

public final class TextResIds {

	public static final int progressText = 2131427470;
	public static final int listItemText = 2131427344;
}
