/*
 * Keeps the player's coin total in the "IavaGamePrefs" shared preferences, XORed with a fixed
 * mask. Every read and write goes through readCoins and saveCoins, which also call the hooks
 * checkCoins and onCoinsSaved on GameContext.ProductStorage. That object must therefore exist
 * before any coin method is used.
 */
package com.evmemex.game.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmemex.game.GameContext;

//金币管理
public class CoinManage {
	private Context context;
	//保存金币数的键
	private final String amountKey = "coinAmount";
	//赠送金币的键
	private final String giftKey = "coinGift";

	private final int emptyValue = -1;

	public CoinManage(Context mainActivity) {
		context = mainActivity;
	}

	// 保存金币总数
	private void saveCoins(int n) {
		SharedPreferences pref = context.getSharedPreferences("IavaGamePrefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// The same mask is applied on the way in and on the way out, so saving n and then reading
		// gives n back.
		editor.putInt(amountKey, n ^ 0xAAAAAAAA);
		editor.commit();
		GameContext.ProductStorage.onCoinsSaved();
	}

	// 读取金币总数
	private int readCoins() {
		GameContext.ProductStorage.checkCoins();
		// When nothing is stored, getCoinAmount returns 0x55555555, and 0x55555555 ^ 0xAAAAAAAA =
		// 0xFFFFFFFF, which decodes to -1.
		return getCoinAmount() ^ 0xAAAAAAAA;
	}
	
	// 读取存储中的原始值，未保存时解码结果为-1
	public final int getCoinAmount(){
		SharedPreferences pref = context.getSharedPreferences("IavaGamePrefs",
				Context.MODE_PRIVATE);
		int n = pref.getInt(amountKey, 0x55555555);
		return n;
	}
	// 加金币到总数里
	public final void addCoins(int n) {
		int l;
		l = readCoins();
		l += n;
		saveCoins(l);
	}

	// 重置金币
	public final void clearCoins() {
		SharedPreferences pref = context.getSharedPreferences("IavaGamePrefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// After removal the total decodes to -1 again, so claimFirstGift would grant its gift a
		// second time.
		editor.remove(amountKey);
		editor.commit();
	}

	// 花金币
	public final boolean spendCoins(int n) {
		int l = readCoins();
		// Spending exactly the balance is allowed and leaves 0. For example, a balance of 3 and a
		// spend of 4 returns false and writes nothing.
		if (l >= n) {
			l -= n;
			saveCoins(l);
			return true;
		} else {
			return false;
		}
	}

	// 尚未保存金币时赠送初始金币
	public final boolean claimFirstGift() {
		// The gift is granted only while the decoded total is -1, that is, when no total has ever
		// been saved or it was cleared.
		if (readCoins() == -1) {
			saveCoins(CoinManage.this.getFristCoin()+498);
			return true;
		}
		return false;
	}

	public final int getCoins() {
		return readCoins();
	}
	
	public native int getFristCoin();
}
