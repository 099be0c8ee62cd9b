package com.galvalio.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Stand-in for the galvalio payment library's service (com.galvalio.pay.PayService), a billing
 * service that can't be had here. A request goes to the library's charge screen (ChargeActivity),
 * whose billing server can't be reached, so it ends unpaid in the library's result JSON
 * {resultCode, desc, money}; only a test's own call to answerWith(0) makes it answer paid at once.
 */
public final class PayService {

	private static PayService instance = null;
	private static int resultCode = -1;

	public static PayService getInstance(Context context) {
		if (instance == null) {
			instance = new PayService();
		}
		ChargeActivity.appContext = context.getApplicationContext();
		return instance;
	}

	public void init() {
	}

	/**
	 * Tests only: 0 makes later requests answer paid without the charge screen; any other code
	 * sends them to the charge screen again.
	 */
	public static void answerWith(int code) {
		resultCode = code;
	}

	public static void requestPay(String params, Handler callback, int what, int amount, String product) {
		ChargeActivity.resultHandler = callback;
		ChargeActivity.resultWhat = what;
		if (resultCode == 0) {
			ChargeActivity.answer(0, "支付成功！", amount);
			return;
		}
		ChargeActivity.chargeAmount = amount;
		ChargeActivity.orderNo = product;
		ChargeActivity.quantity = 1;
		Context context = ChargeActivity.appContext;
		context.startActivity(new Intent(context, ChargeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
