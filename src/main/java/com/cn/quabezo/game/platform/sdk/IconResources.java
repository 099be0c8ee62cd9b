/*
 * Drawable ids, read from the generated R class, for two groups of pictures: the floating voice
 * button's three states (idle, dragged, active), and idle and busy pictures of the main and
 * attached engines in the LAN room.
 */
package com.cn.quabezo.game.platform.sdk;

import com.pk51.igs.kovsh.R;

/**
 * Drawable ids of the floating voice button's states and of the LAN room's engine pictures.
 */
public final class IconResources {

	public static final int floatIdleIcon = R.drawable.pk_float_idle;
	public static final int floatDragIcon = R.drawable.pk_float_drag;
	public static final int floatActiveIcon = R.drawable.pk_float_active;

	public static final int mainEngineIdle = R.drawable.pk_main_engine_idle;
	public static final int mainEngineBusy = R.drawable.pk_main_engine_busy;
	public static final int attachEngineIdle = R.drawable.pk_attach_engine_idle;
	public static final int attachEngineBusy = R.drawable.pk_attach_engine_busy;
}
