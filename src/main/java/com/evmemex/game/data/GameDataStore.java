/*
 * Stores each unlock as the boolean "product" + id, so product 3 is the key "product3", and an
 * unknown id reads false. unlock uses commit, which writes synchronously before returning.
 */
package com.evmemex.game.data;

import android.content.Context;

/**
 * The products 0 to 13 unlocked in the shop, kept in "IavaGamePrefs".
 */
public class GameDataStore {
	private Context context;

	public GameDataStore(Context context) {
		this.context = context.getApplicationContext();
	}

	public boolean isUnlocked(int id) {
		return context.getSharedPreferences("IavaGamePrefs", Context.MODE_PRIVATE).getBoolean("product" + id, false);
	}

	public void unlock(int id) {
		context.getSharedPreferences("IavaGamePrefs", Context.MODE_PRIVATE).edit().putBoolean("product" + id, true).commit();
	}
}
