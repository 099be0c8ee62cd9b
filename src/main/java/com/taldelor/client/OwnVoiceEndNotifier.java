/*
 * Runnable that reports the end of this session's own voice in room as a mic release with code 15
 * to every room listener.
 */
package com.taldelor.client;

import com.taldelor.TaldelorRoomListener;
import com.taldelor.bean.TaldelorRoom;

import java.util.Iterator;

	/**
	 * sends onReleaseMic for room with the fixed code 15, where ReleaseMicFailedNotifier passes 5
	 */
	final class OwnVoiceEndNotifier implements Runnable{
		/**
		 * Passed to every listener as is; the notifier does not read it.
		 */
		private TaldelorRoom room;
		private ChatSession owner;
		OwnVoiceEndNotifier(ChatSession owner,TaldelorRoom room){
			this.owner=owner;
			this.room=room;
		}
		@Override
		public final void run() {
			// The lock on roomListeners is held through all callbacks, so other code that locks it
			// waits.
			synchronized (owner.roomListeners) {
				Iterator it=owner.roomListeners.iterator();
				while(it.hasNext()){
					// exceptions from a listener, including a failed cast, are printed and the
					// loop moves on
					try{
						((TaldelorRoomListener)it.next()).onReleaseMic(owner.listener.getAppKey(),owner.listener.getUsername(),room, 15);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
