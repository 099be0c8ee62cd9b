/*
 * Runnable that tells every room listener that a room was entered. It passes the enter-room
 * response's value and the code it was given.
 */
package com.taldelor.client;

import com.taldelor.TaldelorRoomListener;
import com.taldelor.bean.TaldelorRoom;
import com.taldelor.net.online.EnterRoomResponse;

import java.util.Iterator;

/**
 * reports room entry with the user list from response; code is passed through unchanged
 */
final class EnterRoomNotifier implements Runnable{
	private TaldelorRoom room;
	/**
	 * Read on every listener call, so any change to the response before run() executes is what
	 * listeners see.
	 */
	private EnterRoomResponse response;
	private int code;
	private ChatSession owner;
	/**
	 * The room and code are kept as given; nothing here checks them.
	 */
	EnterRoomNotifier(ChatSession owner,TaldelorRoom room,EnterRoomResponse response,int code){
		this.owner=owner;
		this.room=room;
		this.response=response;
		this.code=code;
	}
	
	@Override
	public final void run() {
		// Listeners are called in the list's iteration order while its lock is held.
		synchronized (owner.roomListeners) {
			Iterator it=owner.roomListeners.iterator();
			while(it.hasNext()){
				// response is dereferenced once per listener; if it is null, every call throws and
				// is only printed
				try{
					((TaldelorRoomListener)it.next()).onEnterRoom(owner.listener.getAppKey(), owner.listener.getUsername(), room,response.getUserList(),code);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
