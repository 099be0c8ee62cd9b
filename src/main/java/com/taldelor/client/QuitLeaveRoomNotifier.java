/*
 * Runnable that reports leaving room to every room listener, given the room directly.
 */
package com.taldelor.client;

import com.taldelor.TaldelorRoomListener;
import com.taldelor.bean.TaldelorRoom;

import java.util.Iterator;

/**
 * reports leaving room to every room listener, always with status 0
 */
final class QuitLeaveRoomNotifier implements Runnable{
	/**
	 * Handed unchanged to each onLeaveRoom call; a null room is passed on as null.
	 */
	private TaldelorRoom room;
	private ChatSession owner;
	QuitLeaveRoomNotifier(ChatSession owner,TaldelorRoom room){
		this.owner=owner;
		this.room=room;
	}
	
	@Override
	public final void run() {
		// Holding the lock for the whole loop makes other code that locks roomListeners wait for
		// all callbacks.
		synchronized (owner.roomListeners) {
			Iterator it=owner.roomListeners.iterator();
			while(it.hasNext()){
				// a throwing listener is printed and skipped; the rest are still called
				try{
					((TaldelorRoomListener)it.next()).onLeaveRoom(owner.listener.getAppKey(), owner.listener.getUsername(), room,0);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
