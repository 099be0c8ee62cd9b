/*
 * Stores game settings (first run, skip-cg, sound, vibrate, gift version) and a checksum string in
 * one shared preferences file. Each getter and setter opens the file afresh, and each setter
 * commits synchronously. The checksum is an MD5 hex digest over the device id, the given integers
 * in order and a fixed suffix. CounterStore calls setCheckFlag after each counter write and
 * verifyCheckFlag before each read. The static deviceId is set by the constructor, so
 * computeChecksum depends on getInstance having run.
 */
package com.evmemex.game.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.evmemex.game.utils.ContextUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class GamePrefs {

	private static GamePrefs instance = null;
	private Context context;
	private static String deviceId;

	/**
	 * The device id comes from the telephony service, and when it returns null a fixed string
	 * takes its place so the digest input always has a prefix.
	 */
	public GamePrefs() {
		context = ContextUtil.getInstance().getApplicationContext();
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = telephonyManager.getDeviceId();

		if (deviceId == null) {
			deviceId = "123456789012345";
		}
	}

	static String computeChecksum(int[] values) {
		// The digest input is the device id followed by each value's decimal text with no
		// separator. Values {1, 23} append "123" and then the suffix.
		String computed = new String(deviceId);

		for (int i : values) {
			computed += i;
		}

		computed += "YOUR_SALT";
		String result = null;

		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			byte[] messageDigest = algorithm.digest(computed.getBytes());
			StringBuilder hexString = new StringBuilder();

			for (byte b : messageDigest) {
				// Each byte becomes hex without zero padding, so byte 0x0A adds just "a". Results
				// are only compared with other output of this same method.
				hexString.append(Integer.toHexString(0xFF & b));
			}

			result = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static GamePrefs getInstance() {
		if (instance == null) {
			instance = new GamePrefs();
		}

		return instance;
	}

	/**
	 * The gift version defaults to 0 until setGiftVersion stores one.
	 */
	public final int getGiftVersion() {
		return context.getSharedPreferences("51PKGamePrefs",
				Context.MODE_PRIVATE).getInt("giftVersion", 0);
	}

	/**
	 * firstFlag reads true until clearFirstFlag stores false. sound and vibrate default to true,
	 * and skip-cg defaults to false.
	 */
	public final boolean isFirstFlag() {
		return context.getSharedPreferences("51PKGamePrefs",
				Context.MODE_PRIVATE).getBoolean("firstFlag", true);
	}

	public final boolean isSkipcgFlag() {
		return context.getSharedPreferences("51PKGamePrefs",
				Context.MODE_PRIVATE).getBoolean("skipcgFlag", false);
	}

	public final boolean isSoundFlag() {
		return context.getSharedPreferences("51PKGamePrefs",
				Context.MODE_PRIVATE).getBoolean("soundFlag", true);
	}

	public final boolean isVibrateFlag() {
		return context.getSharedPreferences("51PKGamePrefs",
				Context.MODE_PRIVATE).getBoolean("vibrateFlag", true);
	}

	public final void clearFirstFlag() {
		SharedPreferences local = context.getSharedPreferences(
				"51PKGamePrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = local.edit();

		editor.putBoolean("firstFlag", false);
		// commit writes synchronously and blocks the calling thread until the file is saved.
		editor.commit();
	}

	public final void setCheckFlag(int[] values) {
		SharedPreferences local = context.getSharedPreferences(
				"51PKGamePrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = local.edit();

		editor.putString("checkFlag", computeChecksum(values));
		editor.commit();
	}

	public final void setGiftVersion(int version) {
		SharedPreferences local = context.getSharedPreferences(
				"51PKGamePrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = local.edit();

		editor.putInt("giftVersion", version);
		editor.commit();
	}

	public final void setSkipcgFlag(boolean flag) {
		SharedPreferences local = context.getSharedPreferences(
				"51PKGamePrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = local.edit();

		editor.putBoolean("skipcgFlag", flag);
		editor.commit();
	}

	public final void setSoundFlag(boolean flag) {
		SharedPreferences local = context.getSharedPreferences(
				"51PKGamePrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = local.edit();

		editor.putBoolean("soundFlag", flag);
		editor.commit();
	}

	public final void setVibrateFlag(boolean flag) {
		SharedPreferences local = context.getSharedPreferences(
				"51PKGamePrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = local.edit();

		editor.putBoolean("vibrateFlag", flag);
		editor.commit();
	}

	public final boolean verifyCheckFlag(int[] values) {
		SharedPreferences local = context.getSharedPreferences(
				"51PKGamePrefs", Context.MODE_PRIVATE);
		String mCheckFlag = local.getString("checkFlag", null);
		// A missing checksum counts as valid, so a fresh install passes before any counter is
		// written. The comparison ignores case.
		boolean result = mCheckFlag == null
				|| mCheckFlag.equalsIgnoreCase(computeChecksum(values));

		return result;
	}
}
