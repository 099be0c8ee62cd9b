/*
 * Consumer thread for incoming packets: producers put Packets on queue, and run polls it until an
 * EndMessage, a decrypt failure or a listener exception ends the loop. Each reply is decrypted
 * with the LoginThread's user id and key, matched to its request in HeartbeatThread.pendingPackets
 * and handed to the listener with that request as parent. When the loop ends, drainQueues hands
 * every still-pending request and every unsent outgoing packet to the listener, each marked with a
 * state showing how far it got.
 */
package com.taldelor.net.connection;

import com.taldelor.net.Packet;
import com.taldelor.net.message.EndMessage;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Takes incoming packets, decrypts them, pairs each with its pending request and hands it to the
 * listener.
 */
final class ReceiveThread extends Thread {
	
	/**
	 * Filled by other threads; LinkedBlockingQueue keeps put and poll consistent without extra
	 * locking.
	 */
	LinkedBlockingQueue queue;
	/**
	 * Checked once per loop pass; setting it false ends the loop, and drainQueues still runs
	 * afterwards.
	 */
	boolean running = true;
	private LoginThread connection;
	private HeartbeatThread sender;
	
	public ReceiveThread(LoginThread connection, HeartbeatThread sender){
		this.connection = connection;
		this.sender = sender;
		queue =  new LinkedBlockingQueue();
	}
	
	public final boolean processNext(){
		// poll does not block, so run() keeps looping while the queue is empty.
		Packet re = (Packet) queue.poll();
		if(re == null){
			return true;
		}else if(re instanceof EndMessage){
			return false;
		}else{
			try {
				// The user id and key are set before decrypt so that it has them to work with.
				re.setSelfUserId(connection.userId);
				re.setKey(connection.encKey);
				re.decrypt();
			} catch (Exception e) {
				e.printStackTrace();
				// A decrypt failure marks the packet state 4 and stops this thread.
				re.setState(4);
				return false;
			}
			
			// find in the pending table
			Packet parent = (Packet) sender.pendingPackets.remove(re.getRequestCommandId()+"-"+re.getSeq());
			// Example: a reply with request command id 7 and seq 3 removes key "7-3". Because the
			// entry is removed, a second reply with the same key finds no parent and is dispatched
			// alone.
			if(parent != null){
				re.setParent(parent);
				parent.setState(0);
			}
			return dispatch(re);
		}		
	}

	/**
	 * processNext returns this value, so a listener that throws ends run(); drainQueues ignores
	 * the result and keeps dispatching.
	 */
	public final boolean dispatch(Packet packet){
		boolean delivered = false;
		try{	
			connection.listener.handlePacket(packet);
			delivered = true;
		}catch(Exception e){
			e.printStackTrace();
			// A listener exception marks state 3. The false return ends run().
			packet.setState(3);
			delivered = false;
		}
		return delivered;
	}
	
	
	/**
	 * ensure all packets are processed
	 */
	public final void drainQueues(){
		// send all pending packets
		synchronized(sender.pendingPackets){
		// Pending packets are dispatched with state 2 while the map is locked. They stay in the
		// map.
		Set keySet = sender.pendingPackets.keySet();
			// Reused across iterations only to hold the current key and packet.
			String key = "";	
			Packet packet = null;
			for(Iterator it=keySet.iterator();it.hasNext();){
				key = (String) it.next();
				packet = (Packet) sender.pendingPackets.get(key);
				packet.setState(2);
				dispatch(packet);
			}
		}
		// Loops until poll returns null, so packets queued while draining are also handed over.
		while(true){
			// Outgoing packets that were never sent are dispatched with state 1. EndMessage is
			// skipped.
			Packet packet = (Packet) sender.queue.poll();
			if(packet == null){
				break;
			}
			if(!(packet instanceof EndMessage)){
				packet.setState(1);
				dispatch(packet);
			}
		}
		System.out.println("end1");
	}
	
	
		
	@Override
	public final void run() {
		// Thread.run does nothing here, since this thread was created without a Runnable target.
		super.run();
		while(running){
			if(processNext()==false){
				break;
			}
		}
		
		// Runs after every exit from the loop, whether by EndMessage, error or setRunning(false).
		drainQueues();
		
	}
	

	/**
	 * Setting false stops the loop at its next check; the queues are then drained as usual.
	 */
	final void setRunning(boolean running) {
		this.running = running;
	}
}
