/*
 * Wraps PayStore for payment reporting. Order ids and status names are written as strings keyed by
 * order id, and the query methods read typed values back by key; the class keeps no state of its
 * own.
 */
package com.evmemex.game.data;

import com.evmemex.game.third.PayStore;

public final class PayReporter {
	
	private static final String[] eventNames = {
		"PAY_FAIL", "PAY_CANCEL", "PAY_SUCESS", "USER_SPEND", "USER_FREE"	
	};
	
	/**
	 * Report Pay Order Number
	 */
	public static void reportOrder(String orderId) {
		// The order id is stored as both key and value, and a later reportStatus for the same id
		// overwrites it.
		PayStore.getInstance().putValue(orderId, orderId);
	}
	
	/**
	 * Report Pay Status
	 */
	public static void reportStatus(String orderId, int clickBack) {
		// clickBack is shifted by one, so values -1 to 3 pick the five names in order; 1, for
		// instance, stores PAY_SUCESS. Any other value throws.
		PayStore.getInstance().putValue(orderId, eventNames[clickBack + 1]);
	}
	
	public static void report(String key, String value) {
		PayStore.getInstance().putValue(key, value);
	}
	
	public static Boolean queryFlag(String key) {
		return PayStore.getInstance().isSwitchOn(key);
	}
	
	public static int queryCount(String key) {
		return PayStore.getInstance().getInt(key);
	}
	
	public static String queryText(String key) {
		return PayStore.getInstance().getValue(key);
	}
	
	public static int[] queryValues(String key) {
		return PayStore.getInstance().getIntArray(key);
	}
}
