/*
 * Runnable that reports a failed mic request with code 5 to every room listener, taking the room
 * from the packet's attachment.
 */
package com.taldelor.client;

import com.taldelor.TaldelorRoomListener;
import com.taldelor.bean.TaldelorRoom;
import com.taldelor.net.Packet;

import java.util.Iterator;

/**
 * sends onRequestMic for the packet's attached room with the fixed code 5
 */
final class RequestMicFailedNotifier implements Runnable{
	/**
	 * The failed request; only its attachment is read.
	 */
	private Packet packet;
	private ChatSession owner;
	RequestMicFailedNotifier(ChatSession owner,Packet packet){
		this.owner=owner;
		this.packet=packet;
	}
	@Override
	public final void run() {
		// The lock on roomListeners is held for the whole loop, so other code that locks it waits
		// for every callback.
		synchronized (owner.roomListeners) {
			Iterator it=owner.roomListeners.iterator();
			while(it.hasNext()){
				// an attachment that is not a TaldelorRoom throws ClassCastException, caught and
				// printed for each listener in turn
				try{
					((TaldelorRoomListener)it.next()).onRequestMic(owner.listener.getAppKey(), owner.listener.getUsername(), (TaldelorRoom)packet.getAttachment(),5);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
