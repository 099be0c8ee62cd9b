package com.evmemex.game.menu;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the native "IavaGameSimuJni" tables of the coin screen: placeholder packs of
 * 100, 300 and 600 coins at 2, 5 and 10 yuan.
 */
@Implements(CoinActivity.class)
public class ShadowCoinActivity extends ShadowActivity {
	@Implementation
	protected int[] getListCoinNum() {
		return new int[] {100, 300, 600};
	}

	@Implementation
	protected int[] getListCoinPrice() {
		return new int[] {2, 5, 10};
	}
}
