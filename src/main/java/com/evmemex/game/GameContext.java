/*
 * Static holders with no initializers: the objects are null and the numbers 0 until other code
 * assigns them, so any reader must run after that assignment.
 */
package com.evmemex.game;

import com.evmemex.game.data.CoinManage;
import com.evmemex.game.data.GameDataStore;
import com.evmemex.game.data.UserProfile;

/**
 * What the older screens share: the user's profile, the coin wallet, the unlocked products and
 * the screen's size and device id. The logger, emulator and fight link are GameConfig's and
 * EmuThread's.
 */
public final class GameContext {
	public static UserProfile ProductStorage;
	public static CoinManage CoinWallet;
	public static GameDataStore ProductUnlocks;
	public static int screenWidth;
	public static int screenHeight;
	public static String imei;
}
