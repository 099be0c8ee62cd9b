package com.evmemex.game.data;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native "IavaGameSimuJni" billing tables behind ContentPay.init: placeholder
 * values. Prices are in fen, one per product row (relive 2元, activation 6元, load 2元, PK flags
 * 2元, the two gifts 20元 and 10元, each item 2元); app id i is "30000000000" + i, and the code of
 * product i under app id j is that app id followed by the product's two-digit row.
 */
@Implements(ContentPay.class)
public class ShadowContentPay {
	private static final int[] PRICES = {200, 600, 200, 200, 2000, 1000, 200, 200, 200, 200, 200};

	@Implementation
	protected static String getAppid(int i) {
		return "30000000000" + i;
	}

	@Implementation
	protected static String getCode(int i, int index) {
		return getAppid(index) + String.format("%02d", i);
	}

	@Implementation
	protected static int getPirce(int i) {
		return PRICES[i];
	}
}
