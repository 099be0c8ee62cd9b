/*
 * Handles ContentPay results for the menu. msg.what is the item bought and arg1 is the result,
 * compared with Pay.getSuccess(). The item's status name is reported with arg1 after each message.
 * A paid 51PK item adds lives, and either gift item grants the remotely listed prop counts and
 * records the gift version.
 */
package com.evmemex.game.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evmemex.game.data.CounterStore;
import com.evmemex.game.data.GamePrefs;
import com.evmemex.game.data.PayReporter;
import com.evmemex.game.third.Pay;

final class MenuPayHandler extends Handler
{
	final MenuActivity activity;
	
	MenuPayHandler(MenuActivity activity)
	{
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg)
	{
		String status = null;
		switch (msg.what)
		{
			case 3: // 51PK
				status = "PROP_51PK";
				if (msg.arg1 == Pay.getSuccess())
				{
					CounterStore.getInstance();
					CounterStore.addLives();
					activity.refreshBeans();
				}
				// Cleared whether or not the payment succeeded, so a failed purchase does not
				// leave the menu buttons blocked.
				activity.busy = false;
				break;
				
			case 4: // 1 gift
				status = "PROP_1_GIFT";
				if (msg.arg1 == Pay.getSuccess())
				{
					activity.giftAnimation.stop();
					activity.giftImage.setVisibility(View.GONE);
					activity.packagePopup.dismiss();
					
					// When the remote flag is set, existing counters are reset first, so the gift
					// replaces them instead of adding to them.
					if (PayReporter.queryFlag("BOOL_GIFT_ACTION"))
					{
						CounterStore.getInstance();
						CounterStore.resetCounters();
					}
					
					// Entry i is added to counter i and zero or negative entries are skipped; for
					// example, {2, 0, 1} adds 2 to counter 0 and 1 to counter 2.
					int[] counts = PayReporter.queryValues("ARRAY_GIFT_PROP");
					for (int i = 0; i < counts.length; i++)
					{
						int n = counts[i];
						if (n > 0)
						{
							CounterStore.getInstance();
							CounterStore.addCounter(n, i);
						}
					}
					
					// Storing the version makes the newer-version check in onCreate fail, so the
					// package is not offered again.
					GamePrefs.getInstance().setGiftVersion(activity.giftVersion);
				}
				break;
				
			case 5: // 01 gift
				status = "PROP_01_GIFT";
				// Handled the same way as item 4; only the reported status differs.
				if (msg.arg1 == Pay.getSuccess())
				{
					activity.giftAnimation.stop();
					activity.giftImage.setVisibility(View.GONE);
					activity.packagePopup.dismiss();

					if (PayReporter.queryFlag("BOOL_GIFT_ACTION"))
					{
						CounterStore.getInstance();
						CounterStore.resetCounters();
					}
					
					int[] counts = PayReporter.queryValues("ARRAY_GIFT_PROP");
					for (int i = 0; i < counts.length; i++)
					{
						int n = counts[i];
						if (n > 0)
						{
							CounterStore.getInstance();
							CounterStore.addCounter(n, i);
						}
					}
					
					GamePrefs.getInstance().setGiftVersion(activity.giftVersion);
				}
				break;
		}
		PayReporter.reportStatus(status, msg.arg1);
	}
}
