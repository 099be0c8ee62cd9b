/*
 * Static helpers for string emptiness and for UTF-8 encoding and decoding, built on one shared
 * charset.
 */
package com.taldelor.utils;

import java.nio.charset.Charset;

/**
 * UTF-8 conversions that take null: a null string gives no bytes, null bytes give an empty string.
 */
public final class StringUtil {

	private static final Charset UTF8 = Charset.forName("utf-8");

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static String escapeNull(String s) {
		return s == null ? "" : s;
	}

	public static byte[] getBytes(String s) {
		return s == null ? new byte[0] : s.getBytes(UTF8);
	}

	public static String getString(byte[] bytes) {
		return bytes == null ? "" : new String(bytes, UTF8);
	}

	/**
	 * Unlike the one-argument form, this overload has no null check, and bytes, offset and length
	 * go straight to the String constructor.
	 */
	public static String getString(byte[] bytes, int offset, int length) {
		return new String(bytes, offset, length, UTF8);
	}
}
