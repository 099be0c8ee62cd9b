/*
 * Runnable that reports the send status of a room message to every chat listener.
 */
package com.taldelor.client;

import com.taldelor.TaldelorChatListener;
import com.taldelor.bean.TaldelorMessage;

import java.util.Iterator;

/**
 * same callback as SendUserMessageNotifier: onSendMessage with the caller's status passed through unchanged
 */
final class SendRoomMessageNotifier implements Runnable{
	private TaldelorMessage message;
	/**
	 * Handed to onSendMessage as its code; the failure notifiers put a fixed 5 there.
	 */
	private int status;
	private ChatSession owner;
	SendRoomMessageNotifier(ChatSession owner,TaldelorMessage message,int status){
		this.owner=owner;
		this.message=message;
		this.status=status;
	}
	@Override
	public final void run() {
		// The lock on chatListeners is held across all callbacks, so other code that locks it
		// waits until they finish.
		synchronized (owner.chatListeners) {
			Iterator it=owner.chatListeners.iterator();
			while(it.hasNext()){
				// entries that are not TaldelorChatListener fail the cast; the exception is printed
				// and the loop continues
				try{
					((TaldelorChatListener)it.next()).onSendMessage(owner.listener.getAppKey(), owner.listener.getUsername(),message,status);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
