/*
 * Runnable that delivers the send result of a user message to every chat listener.
 */
package com.taldelor.client;

import com.taldelor.TaldelorChatListener;
import com.taldelor.bean.TaldelorMessage;

import java.util.Iterator;

/**
 * reports the send status of message to each TaldelorChatListener in owner.chatListeners; status is
 * passed through unchanged
 */
final class SendUserMessageNotifier implements Runnable{
	private TaldelorMessage message;
	/**
	 * Not checked here; RoomMessageFailedNotifier and UserMessageFailedNotifier put 5 in the same
	 * place.
	 */
	private int status;
	private ChatSession owner;
	SendUserMessageNotifier(ChatSession owner,TaldelorMessage message,int status){
		this.owner=owner;
		this.message=message;
		this.status=status;
	}
	@Override
	public final void run() {
		// Holding the lock while listeners run makes other code that locks chatListeners wait for
		// all of them.
		synchronized (owner.chatListeners) {
			Iterator it=owner.chatListeners.iterator();
			while(it.hasNext()){
				// the per-listener try keeps one failure from cancelling delivery to later
				// listeners
				try{
					((TaldelorChatListener)it.next()).onSendMessage(owner.listener.getAppKey(), owner.listener.getUsername(),message,status);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
