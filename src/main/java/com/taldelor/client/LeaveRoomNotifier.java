/*
 * Runnable that reports a completed room leave with code 0 to every room listener.
 */
package com.taldelor.client;

import com.taldelor.TaldelorRoomListener;
import com.taldelor.bean.TaldelorRoom;
import com.taldelor.net.Packet;

import java.util.Iterator;

/**
 * reports leaving a room with status 0; the room is the attachment of the packet's parent, not of
 * the packet itself
 */
final class LeaveRoomNotifier implements Runnable{
	/**
	 * The server's reply. ReceiveThread links it to the leave request as its parent when the reply
	 * matches a pending request, and that parent carries the room.
	 */
	private Packet packet;
	private ChatSession owner;
	LeaveRoomNotifier(ChatSession owner,Packet packet){
		this.owner=owner;
		this.packet=packet;
	}
	@Override
	public final void run() {
		// The cast and the lookup run once per listener, so a missing parent prints one stack
		// trace per listener.
		synchronized (owner.roomListeners) {
			Iterator it=owner.roomListeners.iterator();
			while(it.hasNext()){
				// the parent must exist and carry a TaldelorRoom; otherwise the exception is printed
				// for each listener
				try{
					((TaldelorRoomListener)it.next()).onLeaveRoom(owner.listener.getAppKey(), owner.listener.getUsername(), (TaldelorRoom)packet.getParent().getAttachment(),0);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
