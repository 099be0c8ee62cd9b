/*
 * Runnable that reports a room message as failed to send, with code 5, to every chat listener.
 */
package com.taldelor.client;

import com.taldelor.TaldelorChatListener;
import com.taldelor.bean.TaldelorMessage;

import java.util.Iterator;

/**
 * reports message to each chat listener as sent with the fixed code 5, not a status from the
 * caller
 */
final class RoomMessageFailedNotifier implements Runnable{
	/**
	 * Passed as is to each listener, so they all see and can modify the same object.
	 */
	private TaldelorMessage message;
	private ChatSession owner;
	RoomMessageFailedNotifier(ChatSession owner,TaldelorMessage message){
		this.owner=owner;
		this.message=message;
	}
	@Override
	public final void run() {
		// The lock is held across all callbacks, so other code that locks chatListeners waits
		// until they finish.
		synchronized (owner.chatListeners) {
			Iterator it=owner.chatListeners.iterator();
			while(it.hasNext()){
				// listener exceptions are caught one at a time, so later listeners still run
				try{
					((TaldelorChatListener)it.next()).onSendMessage(owner.listener.getAppKey(), owner.listener.getUsername(),message,5);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
