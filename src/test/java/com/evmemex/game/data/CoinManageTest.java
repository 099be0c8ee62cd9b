package com.evmemex.game.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evmemex.game.GameContext;
import com.evmemex.game.utils.ContextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoinManageTest {

	@Test
	public void coinsAreGivenOnceSpentWithinTheBalanceAndAnEditOutsideTheWalletEmptiesIt() {
		Context context = ContextUtil.getInstance();
		GameContext.ProductStorage = new UserProfile(context);
		CoinManage wallet = new CoinManage(context);
		assertTrue(wallet.claimFirstGift());
		assertFalse(wallet.claimFirstGift());
		assertEquals(500, wallet.getCoins());
		assertFalse(wallet.spendCoins(501));
		assertTrue(wallet.spendCoins(500));
		wallet.addCoins(30);
		assertEquals(30, wallet.getCoins());

		// A balance written past the wallet fails its check: the wallet reads empty.
		context.getSharedPreferences("IavaGamePrefs", Context.MODE_PRIVATE).edit()
				.putInt("coinAmount", 9999 ^ 0xAAAAAAAA).commit();
		assertEquals(0, wallet.getCoins());
		assertFalse(wallet.spendCoins(1));
	}
}
