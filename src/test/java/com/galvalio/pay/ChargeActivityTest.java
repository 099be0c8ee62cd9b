/*
 * Calls ChargeActivity's QueryResultHandler directly with a message that carries a refused
 * OrderResult (code 1). The test then checks that the latest alert dialog shows that result's
 * message as its text.
 */
package com.galvalio.pay;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.os.Message;
import android.widget.TextView;

import com.galvalio.pay.b.OrderResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {

	@Test
	public void theServersRefusalOfAChannelPaymentIsShownEvenWithoutASignMessage() {
		ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class).setup().get();
		charge.requestTime = System.currentTimeMillis();
		OrderResult refusal = new OrderResult();
		refusal.resultCode = 1;
		refusal.resultMessage = "余额不足";
		Message msg = new Message();
		msg.what = 100;
		msg.obj = refusal;
		// handleMessage runs on the test thread, so the dialog already exists when the call
		// returns.
		new QueryResultHandler(charge).handleMessage(msg);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("余额不足", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}
}
