/*
 * Runnable that reports a user message as failed to send, with code 5, to every chat listener.
 */
package com.taldelor.client;

import com.taldelor.TaldelorChatListener;
import com.taldelor.bean.TaldelorMessage;

import java.util.Iterator;

/**
 * same as RoomMessageFailedNotifier: onSendMessage for message with the fixed code 5
 */
final class UserMessageFailedNotifier implements Runnable{
	/**
	 * The same instance goes to every listener, so a change made by one is seen by later
	 * listeners.
	 */
	private TaldelorMessage message;
	private ChatSession owner;
	UserMessageFailedNotifier(ChatSession owner,TaldelorMessage message){
		this.owner=owner;
		this.message=message;
	}
	@Override
	public final void run() {
		// the lock on chatListeners is held across all callbacks; other code locking it waits until
		// they return
		synchronized (owner.chatListeners) {
			// Each iteration catches its own exception, so a listener that throws is printed and
			// the loop continues.
			Iterator it=owner.chatListeners.iterator();
			while(it.hasNext()){
				try{
					((TaldelorChatListener)it.next()).onSendMessage(owner.listener.getAppKey(), owner.listener.getUsername(),message,5);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
