/*
 * Runnable that reports a failed mic release with code 5 to every room listener, taking the room
 * from the request packet's attachment.
 */
package com.taldelor.client;

import com.taldelor.TaldelorRoomListener;
import com.taldelor.bean.TaldelorRoom;
import com.taldelor.net.Packet;

import java.util.Iterator;

/**
 * sends onReleaseMic with the fixed code 5, using the room attached to the packet
 */
final class ReleaseMicFailedNotifier implements Runnable{
	/**
	 * The failed request; only its attachment is read, once per listener.
	 */
	private Packet packet;
	private ChatSession owner;
	ReleaseMicFailedNotifier(ChatSession owner,Packet packet){
		this.owner=owner;
		this.packet=packet;
	}
	
	@Override
	public final void run() {
		// The lock is held across all callbacks, so other code that locks roomListeners waits
		// until they return.
		synchronized (owner.roomListeners) {
			Iterator it=owner.roomListeners.iterator();
			while(it.hasNext()){
				// the attachment must be a TaldelorRoom; otherwise the ClassCastException is caught
				// and printed for each listener
				try{
						((TaldelorRoomListener)it.next()).onReleaseMic(owner.listener.getAppKey(), owner.listener.getUsername(), (TaldelorRoom)packet.getAttachment(),5);
					}catch (Exception e) {
						e.printStackTrace();
					}
			}
		}
	}
}
