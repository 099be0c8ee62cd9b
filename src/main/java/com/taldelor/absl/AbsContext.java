/*
 * Gives the library the Context calls it needs through one host object: package name, content
 * resolver and shared preferences.
 */
package com.taldelor.absl;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The host context the library works in.
 */
public interface AbsContext {
	public String getPackageName();

	public Context getContext();

	public ContentResolver getContentResolver();

	public SharedPreferences getSharedPreferences(String name, int mode);
}
