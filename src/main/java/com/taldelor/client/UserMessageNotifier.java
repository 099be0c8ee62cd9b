/*
 * Runnable that delivers a received user message to every chat listener through onReceiveMessage.
 */
package com.taldelor.client;

import com.taldelor.TaldelorChatListener;
import com.taldelor.bean.TaldelorMessage;

import java.util.Iterator;

/**
 * same as RoomMessageNotifier: onReceiveMessage for message to every listener in owner.chatListeners
 */
final class UserMessageNotifier implements Runnable{
	/**
	 * One shared instance for all listeners; a change made by one is visible to the next.
	 */
	private TaldelorMessage message;
	private ChatSession owner;
	UserMessageNotifier(ChatSession owner,TaldelorMessage message){
		this.owner=owner;
		this.message=message;
	}
	@Override
	public final void run() {
		// the list's lock is held for the whole loop, blocking other code that locks chatListeners
		synchronized (owner.chatListeners) {
			// Each listener call has its own try, so an exception is printed and delivery moves on
			// to the next listener.
			Iterator it=owner.chatListeners.iterator();
			while(it.hasNext()){
				try{
					((TaldelorChatListener)it.next()).onReceiveMessage(owner.listener.getAppKey(), owner.listener.getUsername(),message);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
