package com.evmemex.game.third;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library "51pkALibJni" behind Pay: the three pay result codes, distinct,
 * as PayReporter's event names read them (fail -1, cancel 0, success 1).
 */
@Implements(Pay.class)
public class ShadowPay {

	@Implementation
	protected static int getFail() {
		return -1;
	}

	@Implementation
	protected static int getSuccess() {
		return 1;
	}

	@Implementation
	protected static int getCancel() {
		return 0;
	}
}
