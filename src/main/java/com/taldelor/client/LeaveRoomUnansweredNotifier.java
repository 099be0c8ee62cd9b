/*
 * Runnable that reports leaving room with code 0 to every room listener. It is given the room
 * directly rather than reading it from a packet.
 */
package com.taldelor.client;

import com.taldelor.TaldelorRoomListener;
import com.taldelor.bean.TaldelorRoom;

import java.util.Iterator;

/**
 * same callback as QuitLeaveRoomNotifier: onLeaveRoom for room, always with status 0
 */
final class LeaveRoomUnansweredNotifier implements Runnable{
	/**
	 * Passed to every onLeaveRoom call as is; nothing checks it for null.
	 */
	private TaldelorRoom room;
	private ChatSession owner;
	LeaveRoomUnansweredNotifier(ChatSession owner,TaldelorRoom room){
		this.owner=owner;
		this.room=room;
	}
	
	@Override
	public final void run() {
		synchronized (owner.roomListeners) {
			// iteration runs under the list's lock, so other code locking roomListeners waits for
			// all callbacks
			Iterator it=owner.roomListeners.iterator();
			while(it.hasNext()){
				try{
						((TaldelorRoomListener)it.next()).onLeaveRoom(owner.listener.getAppKey(), owner.listener.getUsername(), room,0);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
