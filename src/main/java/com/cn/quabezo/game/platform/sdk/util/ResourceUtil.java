/*
 * Three aliases of one name lookup. type is a resource type name such as "layout" or "string", and
 * name carries no package prefix.
 */
package com.cn.quabezo.game.platform.sdk.util;

import android.content.Context;

/**
 * Looks a resource up by type and name in the app's own package; a name that is not there gives 0.
 */
public final class ResourceUtil {

	public static int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getIdentifier(Context context, String type, String name) {
		return getResourceId(context, type, name);
	}

	public static int getResId(Context context, String type, String name) {
		return getResourceId(context, type, name);
	}
}
