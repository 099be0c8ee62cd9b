/*
 * Runnable that hands one page of a room's users to every room listener.
 */
package com.taldelor.client;

import com.taldelor.TaldelorRoomListener;
import com.taldelor.bean.TaldelorRoom;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * reports one page of a room's users; offset, userList and count are passed through unchanged
 */
final class RoomUserListNotifier implements Runnable{
	private TaldelorRoom room;
	/**
	 * Passed through as the page argument of onGetRoomUserList.
	 */
	private int offset;
	private ChatSession owner;
	private ArrayList userList;
	/**
	 * Passed as the code argument; RoomUserListFailedNotifier puts 5 there.
	 */
	private int count;
	RoomUserListNotifier(ChatSession owner,TaldelorRoom room,int offset,ArrayList userList,int count){
		this.owner=owner;
		this.room=room;
		this.offset=offset;
		this.userList=userList;
		this.count=count;
	}
	@Override
	public final void run() {
		// Holding the roomListeners lock for the loop keeps other code that locks it waiting until
		// all listeners return.
		synchronized (owner.roomListeners) {
			Iterator it=owner.roomListeners.iterator();
			while(it.hasNext()){
				// all listeners share the same userList instance; one that modifies it changes
				// what later listeners in this loop see
				try{
					((TaldelorRoomListener)it.next()).onGetRoomUserList(owner.listener.getAppKey(), owner.listener.getUsername(), room, offset, userList,count);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
