package mm.purchasesdk;

import android.content.Context;

/**
 * Stand-in for the MM billing SDK (mm.purchasesdk.Purchase), a billing service that can't be had
 * here: every order finishes unpaid, with a failure code and no pay code.
 */
public final class Purchase {

	private static final int BILLING_FAILED = -1;
	private static Purchase instance = null;

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
	}

	public String order(Context context, String payCode, int quantity, OnPurchaseListener listener) {
		listener.onBillingFinish(BILLING_FAILED, null);
		return null;
	}
}
