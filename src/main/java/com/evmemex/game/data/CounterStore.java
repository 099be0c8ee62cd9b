/*
 * Keeps small integer counters in shared preferences, each stored XORed with a fixed mask: an
 * enabled flag at slot 0, lives at slot 1 and item counts from slot 2 on. Every write also
 * rewrites the checksum that GamePrefs keeps over all seven stored values. Every read verifies
 * that checksum and falls back to the slot's built-in default when it fails. The static context is
 * set only by the constructor, so getInstance must run once before any static method.
 */
package com.evmemex.game.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmemex.game.utils.ContextUtil;

public final class CounterStore {

	private static CounterStore instance = null;
	private static Context context;
	private static final int[] defaults = {
		305419896,
		
		305419901, 305419901,
		305419901, 305419901,
		
		305419901, 305419901
	};

	public CounterStore() {
		context = ContextUtil.getInstance().getApplicationContext();
	}

	/**
	 * which is an item number stored at slot which + 2, so items 0 to 4 use slots 2 to 6. A larger
	 * item reads as 0 and is not written.
	 */
	public static int addCounter(int counter, int which) {
		int value = readCounter(which + 2);
		value += counter;

		writeCounter(which + 2, value);
		return value;
	}

	public static int addLives() {
		int value = readCounter(1);
		value += 5;

		writeCounter(1, value);
		return value;
	}

	/**
	 * The decremented value is returned even when it is negative, but the stored value is clamped
	 * at 0. With a count of 0, the caller gets -1 and 0 stays stored.
	 */
	public static int consumeCounter(int which) {
		int value = readCounter(which + 2) - 1;

		writeCounter(which + 2, value < 0 ? 0 : value);
		return value;
	}

	public static int consumeLife() {
		int value = readCounter(1) - 1;

		writeCounter(1, value < 0 ? 0 : value);
		return value;
	}

	public static int getCounter(int which) {
		return readCounter(which + 2);
	}

	public static CounterStore getInstance() {
		if (instance == null) {
			instance = new CounterStore();
		}

		return instance;
	}

	public static int getLives() {
		return readCounter(1);
	}

	/**
	 * Enabled means slot 0 decodes to exactly 1, which resetCounters writes.
	 */
	public static boolean isEnabled() {
		return readCounter(0) == 1;
	}

	public static void resetCounters() {
		writeCounter(0, 1);
	}

	//读取异或存储的计数值，校验失败时使用默认值
	private static int readCounter(int which) {
		// All seven slots are read, not just the one asked for, because the checksum covers the
		// whole set. A missing key takes its default.
		if (which < defaults.length) {
			SharedPreferences local = context.getSharedPreferences("51PKGamePrefs", Context.MODE_PRIVATE);
			int[] values = new int[defaults.length];

			for (int i = 0; i < values.length; i++) {
				values[i] = local.getInt("user" + i, defaults[i]);
			}

			// On a mismatch the slot's default is decoded, but nothing is rewritten, so stored
			// values stay as they are until the next write recomputes the checksum over them.
			if (GamePrefs.getInstance().verifyCheckFlag(values)) {
				return values[which] ^ 0x12345678;
			} else {
				return defaults[which] ^ 0x12345678;
			}
		}

		return 0;
	}

	private static void writeCounter(int which, int value) {
		if (which < defaults.length) {
			SharedPreferences local = context.getSharedPreferences("51PKGamePrefs", Context.MODE_PRIVATE);
			int[] values = new int[defaults.length];

			for (int i = 0; i < values.length; i++) {
				values[i] = local.getInt("user" + i, defaults[i]);
			}

			// Only the changed slot is committed, but the checksum that follows is computed over
			// the full array, untouched slots included.
			values[which] = value ^ 0x12345678;

			SharedPreferences.Editor editor = local.edit();

			editor.putInt("user" + which, values[which]);
			editor.commit();

			GamePrefs.getInstance().setCheckFlag(values);
		}
	}
}
