/*
 * Runnable that reports a failed room user list request to every room listener, giving an empty
 * list and code 5.
 */
package com.taldelor.client;

import com.taldelor.TaldelorRoomListener;
import com.taldelor.bean.TaldelorRoom;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * reports a room user list result with an empty list and the fixed code 5, keeping the given
 * offset
 */
final class RoomUserListFailedNotifier implements Runnable{
	private TaldelorRoom room;
	/**
	 * Passed through as the page argument of onGetRoomUserList, so listeners can tell which page
	 * failed.
	 */
	private int offset;
	private ChatSession owner;
	RoomUserListFailedNotifier(ChatSession owner,TaldelorRoom room,int offset){
		this.owner=owner;
		this.room=room;
		this.offset=offset;
	}
	@Override
	public final void run() {
		// The lock on roomListeners is held until every listener returns, so other code that locks
		// it waits.
		synchronized (owner.roomListeners) {
			Iterator it=owner.roomListeners.iterator();
			while(it.hasNext()){
				// each listener gets its own new ArrayList, so changes made by one are not seen by
				// the next
				try{
					((TaldelorRoomListener)it.next()).onGetRoomUserList(owner.listener.getAppKey(), owner.listener.getUsername(), room, offset, new ArrayList(),5);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
