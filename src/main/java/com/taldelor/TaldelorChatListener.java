/*
 * Callbacks a session uses to report chat results, each tagged with the app key and username of
 * the reporting session.
 */
package com.taldelor;

import com.taldelor.bean.TaldelorMessage;
import com.taldelor.bean.TaldelorTargetable;

import java.util.List;

/**
 * Told of chat messages sent, received and read from history.
 */
public interface TaldelorChatListener {
	public void onSendMessage(String appKey, String username, TaldelorMessage message, int code);

	public void onReceiveMessage(String appKey, String username, TaldelorMessage message);

	/**
	 * messages is a raw List, so the element type is not checked at compile time.
	 */
	public void onGetHistoryMessages(String appKey, String username, TaldelorTargetable target,
			long startId, List messages, boolean forward, int code);
}
