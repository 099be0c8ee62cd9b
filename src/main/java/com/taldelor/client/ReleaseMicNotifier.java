/*
 * Runnable that reports a mic release for room to every room listener, passing index through as
 * the code argument.
 */
package com.taldelor.client;

import com.taldelor.TaldelorRoomListener;
import com.taldelor.bean.TaldelorRoom;

import java.util.Iterator;

/**
 * forwards a mic release for room to every listener; index is passed through unchanged as the last
 * argument
 */
final class ReleaseMicNotifier implements Runnable{
	private TaldelorRoom room;
	/**
	 * Lands in onReleaseMic's code parameter; OwnVoiceEndNotifier and ReleaseMicFailedNotifier use
	 * fixed values 15 and 5 in the same place.
	 */
	private int index;
	private ChatSession owner;
	ReleaseMicNotifier(ChatSession owner,TaldelorRoom room,int index){
		this.owner=owner;
		this.room=room;
		this.index=index;
	}
	@Override
	public final void run() {
		// holding this lock during callbacks keeps other code that locks roomListeners waiting
		// until all listeners return
		synchronized (owner.roomListeners) {
			Iterator it=owner.roomListeners.iterator();
			// Each call has its own try, so a listener that throws is printed and the rest still
			// run.
			while(it.hasNext()){
				try{
					((TaldelorRoomListener)it.next()).onReleaseMic(owner.listener.getAppKey(), owner.listener.getUsername(), room,index);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
