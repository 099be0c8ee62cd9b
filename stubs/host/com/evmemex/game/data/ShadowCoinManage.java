package com.evmemex.game.data;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native "IavaGameSimuJni" table behind CoinManage.getFristCoin: a placeholder
 * value, so the first gift is 2 + 498 = 500 coins.
 */
@Implements(CoinManage.class)
public class ShadowCoinManage {
	@Implementation
	protected int getFristCoin() {
		return 2;
	}
}
