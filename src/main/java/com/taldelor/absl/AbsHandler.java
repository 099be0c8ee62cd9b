/*
 * Stands in for an Android Handler; postAbs queues a Runnable, such as the client notifiers, on
 * the host's thread.
 */
package com.taldelor.absl;

import android.os.Message;

/**
 * Runs the library's callbacks on the host's thread.
 */
public interface AbsHandler {
	public void postAbs(Runnable runnable);

	public void dispatchMessage(Message msg);

	public void handleMessage(Message msg);

	public boolean sendMessageAtTime(Message msg, long uptimeMillis);
}
