/*
 * A Handler that adds nothing and passes each message to the default Handler handling.
 */
package com.evmemex.game.pay;

import android.os.Handler;
import android.os.Message;

public final class MessageHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		
		super.handleMessage(msg);
	}
}
