/*
 * Runnable that delivers one received room message to every chat listener through
 * onReceiveMessage.
 */
package com.taldelor.client;

import com.taldelor.TaldelorChatListener;
import com.taldelor.bean.TaldelorMessage;

import java.util.Iterator;

/**
 * delivers a received message to every TaldelorChatListener in owner.chatListeners
 */
final class RoomMessageNotifier implements Runnable{
	/**
	 * The same instance goes to every listener, so a change made by one is seen by the next.
	 */
	private TaldelorMessage message;
	private ChatSession owner;
	RoomMessageNotifier(ChatSession owner,TaldelorMessage message){
		this.owner=owner;
		this.message=message;
	}
	@Override
	public final void run() {
		// Holding the chatListeners lock for the whole loop blocks other code that locks it until
		// delivery ends.
		synchronized (owner.chatListeners) {
			Iterator it=owner.chatListeners.iterator();
			while(it.hasNext()){
				// a listener that throws is printed and skipped, so delivery still reaches the
				// remaining listeners
				try{
					((TaldelorChatListener)it.next()).onReceiveMessage(owner.listener.getAppKey(), owner.listener.getUsername(),message);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
