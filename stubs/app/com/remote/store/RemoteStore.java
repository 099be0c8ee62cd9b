package com.remote.store;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the remote config and event-log service (com.remote.store.RemoteStore) that the
 * game reads its switches from and reports to: a local key/value store. A value put is read back;
 * a key never put reads as null, so the game's own defaults apply.
 */
public final class RemoteStore {

	private static final Map<String, String> values = new HashMap<String, String>();

	public static void init(Context context) {
	}

	public static synchronized String getValue(Context context, String key) {
		return values.get(key);
	}

	public static synchronized void putValue(Context context, String key, String value) {
		values.put(key, value);
	}

	public static void start(Context context) {
	}

	public static void stop(Context context) {
	}
}
