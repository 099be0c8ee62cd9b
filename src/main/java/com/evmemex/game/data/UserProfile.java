/*
 * Reads and writes each setting directly in the shared preferences file on every call; first
 * launch and sound both default to on. The coin check keeps a checksum of the coin value.
 * checkCoins compares against it and, on a mismatch, rewrites the coin value and signs it again so
 * the next check passes.
 */
package com.evmemex.game.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The older screens' settings in "IavaGamePrefs": first launch, sound, the VIP selection, and the
 * check of the coin value that CoinManage keeps there, signed as GamePrefs signs the counters.
 */
public class UserProfile {
	private Context context;

	public UserProfile(Context context) {
		this.context = context.getApplicationContext();
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("IavaGamePrefs", Context.MODE_PRIVATE);
	}

	private String coinChecksum() {
		GamePrefs.getInstance();
		// A missing coinAmount is signed as 0.
		return GamePrefs.computeChecksum(new int[] {prefs().getInt("coinAmount", 0)});
	}

	public boolean isFirstLaunch() {
		return prefs().getBoolean("firstLaunch", true);
	}

	public void setLaunched() {
		prefs().edit().putBoolean("firstLaunch", false).commit();
	}

	public boolean isSoundOn() {
		return prefs().getBoolean("soundOn", true);
	}

	public void setSoundOn(boolean on) {
		prefs().edit().putBoolean("soundOn", on).commit();
	}

	public int loadSelection() {
		return prefs().getInt("vipSelection", 0);
	}

	public void saveSelection(int mask) {
		prefs().edit().putInt("vipSelection", mask).commit();
	}

	// 金币保存后记录校验值
	public void onCoinsSaved() {
		prefs().edit().putString("coinCheck", coinChecksum()).commit();
	}

	// 读取金币前校验，不符时金币清零
	public void checkCoins() {
		// With no coinCheck saved, getString returns null and the comparison fails, so an unsigned
		// coin value is reset too; when there is no coinAmount at all, the check is skipped.
		if (prefs().contains("coinAmount") && !coinChecksum().equals(prefs().getString("coinCheck", null))) {
			prefs().edit().putInt("coinAmount", 0 ^ 0xAAAAAAAA).commit();
			onCoinsSaved();
		}
	}
}
