/*
 * AbsHandler that runs posted Runnables later on the AWT event-dispatch thread through
 * EventQueue.invokeLater; dispatching and handling messages do nothing, and timed sends always
 * return false.
 */
package com.taldelor.request;

import android.os.Message;

import com.taldelor.absl.AbsHandler;

import java.awt.EventQueue;

public final class EventQueueHandler implements AbsHandler {

	@Override
	public final void dispatchMessage(Message msg) {
	}

	@Override
	public final void handleMessage(Message msg) {

	}

	@Override
	public final void postAbs(Runnable r) {
		EventQueue.invokeLater(r);
	}

	@Override
	public final boolean sendMessageAtTime(Message msg, long uptimeMillis) {
		return false;
	}

}
