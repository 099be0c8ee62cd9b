/*
 * Runnable that reports a mic request result for room to every room listener.
 */
package com.taldelor.client;

import com.taldelor.TaldelorRoomListener;
import com.taldelor.bean.TaldelorRoom;

import java.util.Iterator;

/**
 * reports a mic request result for room; status is passed through unchanged
 */
final class RequestMicNotifier implements Runnable{
	private TaldelorRoom room;
	/**
	 * Lands in onRequestMic's code parameter; RequestMicFailedNotifier passes 5 in the same place.
	 */
	private int status;
	private ChatSession owner;
	RequestMicNotifier(ChatSession owner,TaldelorRoom room,int status){
		this.owner=owner;
		this.room=room;
		this.status=status;
	}
	@Override
	public final void run() {
		// Holding the lock during the callbacks keeps other code that locks roomListeners waiting
		// until all listeners return.
		synchronized (owner.roomListeners) {
			Iterator it=owner.roomListeners.iterator();
			while(it.hasNext()){
				// exceptions are caught per listener, so one failing callback does not stop the
				// others
				try{
					((TaldelorRoomListener)it.next()).onRequestMic(owner.listener.getAppKey(), owner.listener.getUsername(), room,status);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
