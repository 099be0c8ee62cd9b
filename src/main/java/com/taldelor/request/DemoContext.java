/*
 * Supplies an AbsContext with a fixed package name and no Android objects: every accessor besides
 * getPackageName returns null.
 */
package com.taldelor.request;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;

import com.taldelor.absl.AbsContext;

public final class DemoContext implements AbsContext {
	@Override
	public final String getPackageName() {
		return "com.taldelor.gotyesdk.demo";
	}

	@Override
	public final Context getContext() {
		return null;
	}

	@Override
	public final ContentResolver getContentResolver() {
		return null;
	}

	@Override
	public final SharedPreferences getSharedPreferences(String name, int mode) {
		// Name and mode are ignored, so callers get null for every preference file.
		return null;
	}

}
