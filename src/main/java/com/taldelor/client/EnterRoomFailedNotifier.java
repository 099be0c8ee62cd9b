/*
 * Runnable that tells every room listener that entering a room failed. It takes the room from the
 * packet's attachment and reads nothing else from the packet.
 */
package com.taldelor.client;

import com.taldelor.TaldelorRoomListener;
import com.taldelor.bean.TaldelorRoom;
import com.taldelor.net.Packet;

import java.util.Iterator;

/**
 * reports room entry for the packet's attached room, with 0L where EnterRoomNotifier passes a user list, and
 * the fixed code 5
 */
final class EnterRoomFailedNotifier implements Runnable {
	/**
	 * The failed request packet; only its attachment is read, and only when run() executes.
	 */
	private Packet packet;
	private ChatSession owner;
	EnterRoomFailedNotifier(ChatSession owner,Packet packet) {
		this.owner=owner;
		this.packet=packet;
	}

	@Override
	public final void run() {
		// The lock is held for the whole loop, so other code that locks roomListeners waits until
		// every listener has returned.
		synchronized (owner.roomListeners) {
			Iterator it=owner.roomListeners.iterator();
			while(it.hasNext()){
				// an attachment that is not a TaldelorRoom throws ClassCastException, which is caught
				// per listener
				try{
					((TaldelorRoomListener)it.next()).onEnterRoom(owner.listener.getAppKey(), owner.listener.getUsername(),(TaldelorRoom)packet.getAttachment(), 0L, 5);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
