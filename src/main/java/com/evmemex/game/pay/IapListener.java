/*
 * Turns the billing result from the purchase SDK into a message for the CmccPay caller and a
 * status string in PayStore. onBillingFinish is the only callback that does anything: it sorts the
 * status code into success, cancel or failure. It then sends one message to
 * callback.resultHandler, tagged with callback.requestCode, and records the outcome under the key
 * "PAY_MM_RES". Each billing result produces exactly one message and one stored value.
 */
package com.evmemex.game.pay;

import android.util.Log;

import com.evmemex.game.third.CmccPay;
import com.evmemex.game.third.Pay;
import com.evmemex.game.third.PayStore;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;

/**
 * OnPurchaseListener, 购买结束后的回调方法以及初始化结束后的回调方法
 * 
 */
public final class IapListener implements OnPurchaseListener {
	private final String tag = "IAPListener";
	/**
	 * Gives the handler and request code that every result message is built from, and is read on
	 * every billing outcome, so it must not be null.
	 */
	private CmccPay callback;

	public IapListener(CmccPay pay) {
		this.callback = pay;
	}

	/**
	 * The init, download, apply, query and unsubscribe callbacks are required by
	 * OnPurchaseListener but do nothing here.
	 */
	@Override
	public final void onAfterApply() {
	}

	@Override
	public final void onAfterDownload() {
	}

	@Override
	public final void onBeforeApply() {
	}

	@Override
	public final void onBeforeDownload() {
	}

	@Override
	public final void onBillingFinish(int statusCode, HashMap paidInfo) {
		Log.d(tag, "billing finish, status code = " + statusCode); // 支付完毕打印返回值

		// Codes 102 and 104 are both treated as success, 401 as a cancel, and every other code as
		// a failure.
		if (statusCode == 102 || statusCode == 104) {
			// 如果成功

			if (paidInfo != null) {
				String paycode = (String) paidInfo.get("Paycode"); // 计费代码
				// A success code still counts as a failure when the Paycode entry is missing or
				// only whitespace, so a purchase is confirmed only with a usable pay code.
				if (paycode == null || paycode.trim().length() == 0) { // 校验一下
					// 支付成功的参数，确保paidInfo.get("Paycode")不为空
					callback.resultHandler.sendMessage(callback.resultHandler
							.obtainMessage(callback.requestCode,
									Pay.getFail(), 0));
					PayStore.getInstance().putValue("PAY_MM_RES", "ERROR paycode");

					return;
				}

				// The message has what set to the request code, arg1 set to the outcome constant
				// from Pay, and arg2 always 0.
				callback.resultHandler.sendMessage(callback.resultHandler
						.obtainMessage(callback.requestCode,
								Pay.getSuccess(), 0));
				PayStore.getInstance().putValue("PAY_MM_RES", "SUCCESS");
				return;
			} else {
				// A success code that arrives without a paidInfo map is reported as a failure.
				callback.resultHandler.sendMessage(callback.resultHandler
						.obtainMessage(callback.requestCode, Pay.getFail(), 0));
				PayStore.getInstance().putValue("PAY_MM_RES", "ERROR arg1");

				return;
			}

		} else if (statusCode == 401) {
			// 支付取消

			callback.resultHandler.sendMessage(callback.resultHandler
					.obtainMessage(callback.requestCode, Pay.getCancel(), 0));
			PayStore.getInstance().putValue("PAY_MM_RES", "CANCEL");
		} else {
			// 支付失败
			callback.resultHandler.sendMessage(callback.resultHandler
					.obtainMessage(callback.requestCode, Pay.getFail(), 0));

			// The raw code is appended so that, for example, status 7 is stored as "FAIL:7".
			PayStore.getInstance().putValue("PAY_MM_RES", "FAIL:"+statusCode);

		}
	}

	@Override
	public final void onInitFinish(int statusCode) {
	}

	@Override
	public final void onQueryFinish(int statusCode, HashMap tradeinfo) {
	}

	@Override
	public final void onUnsubscribeFinish(int statusCode) {
	}
}
