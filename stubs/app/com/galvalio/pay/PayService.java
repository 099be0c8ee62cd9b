package com.galvalio.pay;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the galvalio payment library's service (com.galvalio.pay.PayService), a billing
 * service that can't be had here. Every request is answered unpaid, in the library's result JSON
 * {resultCode, desc, money}; only a test's own call to answerWith(0) makes it answer paid.
 */
public final class PayService {

	private static PayService instance = null;
	private static int resultCode = -1;

	public static PayService getInstance(Context context) {
		if (instance == null) {
			instance = new PayService();
		}
		return instance;
	}

	public void init() {
	}

	/**
	 * Tests only: the result code later requests answer with (0 paid, -1 failed, -2 cancelled).
	 */
	public static void answerWith(int code) {
		resultCode = code;
	}

	public static void requestPay(String params, Handler callback, int what, int amount, String product) {
		String json = "{\"resultCode\":" + resultCode + ",\"desc\":\"" + (resultCode == 0 ? "支付成功！" : "支付失败！")
				+ "\",\"money\":" + (resultCode == 0 ? amount : 0) + "}";
		callback.sendMessage(callback.obtainMessage(what, json));
	}
}
