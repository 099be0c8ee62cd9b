/*
 * Applies a payment result for the single-player screen. msg.what picks the operation and arg1 is
 * compared with Pay.getSuccess(). Codes 0 to 2 are the named operations and any other code buys a
 * prop. After every message the status name and arg1 are reported, whether the payment succeeded
 * or not.
 */
package com.evmemex.game.activity;

import android.os.Handler;
import android.os.Message;

import com.evmemex.game.data.CounterStore;
import com.evmemex.game.data.PayReporter;
import com.evmemex.game.emulator.EmuThread;
import com.evmemex.game.third.Pay;

final class EmuSinglePayHandler extends Handler
{
	final EmuSingleActivity activity;
	
	EmuSinglePayHandler(EmuSingleActivity activity)
	{
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg)
	{
		String status;
		switch (msg.what)
		{
			case 0: // Relive
				status = "OP_RELIVE";
				if (msg.arg1 == Pay.getSuccess())
					activity.reliveWithProps();
				break;
				
			case 1: // Action
				status = "OP_ACTION";
				if (msg.arg1 == Pay.getSuccess())
					activity.useActionProps();
				break;
				
			case 2: // Load
				status = "OP_LOAD";
				if (msg.arg1 == Pay.getSuccess())
				{
					activity.resumeGame();
		            activity.pausePopup.dismiss();
		            EmuThread.getInstance().sendCommand(5);
				}
				break;
				
			default:
				// Prop codes start at 6, so code 8 buys prop 2.
				int index = msg.what - 6;
				status = "PROP_" + index;
				// The game resumes whether or not the payment succeeded.
				activity.resumeGame();
				if (msg.arg1 == Pay.getSuccess())
				{
					CounterStore.getInstance();
					// The amount granted is the prop's base count plus the remotely configured
					// bonus at the same index.
					CounterStore.addCounter(EmuSingleActivity.propCounts[index] + PayReporter.queryValues("ARRAY_ADD_PROP")[index], index);
					activity.setPropsClickable(false);
					// Command index + 10 uses the same offset as EmuSingleHandler's codes 10 to
					// 199, and the props stay unclickable until one of those codes re-enables
					// them.
					EmuThread.getInstance().sendCommand(index + 10);
					activity.refreshPropText(index);
				}
				break;
		}
		
		PayReporter.reportStatus(status, msg.arg1);
	}
}
