/*
 * Runs the send loop for one connection. It waits up to TIMEOUT_SECONDS for a packet on queue,
 * sends a heartbeat request when none arrives, and stops on an EndMessage, an interrupt or a
 * cleared running flag. Each other packet either goes back to the listener when it may not be
 * sent, or is stamped, tracked and written to the client. A send that fails with an encode or IO
 * error is reported to the listener in state 3.
 */
package com.taldelor.net.connection;

import com.taldelor.exception.TaldelorEncodException;
import com.taldelor.net.Connection;
import com.taldelor.net.Packet;
import com.taldelor.net.PacketType;
import com.taldelor.net.message.EndMessage;
import com.taldelor.net.online.HeartbeatRequest;
import com.taldelor.utils.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

final class HeartbeatThread extends Thread {

	private LoginThread connection;
	 boolean running = true;
	 private Connection client;
	 private static long TIMEOUT_SECONDS = 90;
	 HashMap pendingPackets;
	 LinkedBlockingQueue queue;
	
	public HeartbeatThread(LoginThread connection, Connection client){
		super();
		pendingPackets = new HashMap();
		queue =  new LinkedBlockingQueue();
		this.connection = connection;
		this.client = client;
	}
		
	@Override
	public final void run() {
		super.run();
		Packet re = null;
		while(running){	
			try {
				re = (Packet) queue.poll(TIMEOUT_SECONDS, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
			if(re!=null){
				if(re instanceof EndMessage){
					break;
				}
			}else{
				// nothing to send within the timeout: send a heartbeat
				HeartbeatRequest hbrequest = (HeartbeatRequest) PacketType.C2U_NOTIFY_CLIENT_ONLINE_API.newPacket();
				try {
					hbrequest.setKey(connection.encKey);
					client.sendPacket(hbrequest);
				} catch (Exception e) {
					// A failed heartbeat is only logged, and the loop goes back to waiting.
					Log.d("", e.getMessage()	+"");
				}
				continue;
			}

			if(connection.listener.canSend(re) == false){
				connection.listener.handlePacket(re);
				continue;
			}
				
			
			// set send time
			re.setSendTime(System.currentTimeMillis());
			
			// The counter value is the wire sequence the response echoes.
			re.setSeq(connection.counter.incrementAndGet());
			
			
			// Only encrypted packets are tracked, keyed "commandId-seq" with state 1.
			// Others go out with state 0.
			if(re.isEncrypted()){
				pendingPackets.put(re.getCommandId()+"-"+re.getSeq(), re);
				re.setState(1);
			}else{
			  re.setState(0);
			}
			// send
			try {
				if(re.isEncrypted()){
					// pendingCount rises only for encrypted packets, matching the pendingPackets
					// entry made above; the catch below undoes both, so a failed send leaves
					// neither count nor entry behind.
					connection.pendingCount.incrementAndGet();
				}
				
				re.setKey(connection.encKey);
				this.client.sendPacket(re);
				Log.d("", "send " + re);
			} catch (TaldelorEncodException | IOException e) {
				e.printStackTrace();
				if(re.isEncrypted()){
					connection.pendingCount.decrementAndGet();
				}
				if(re.isEncrypted()){
					pendingPackets.remove(re.getCommandId()+"-"+re.getSeq());
				}
				re.setState(3);
				connection.listener.handlePacket(re);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	
	/**
	 * The loop reads this flag only after poll returns, so clearing it takes effect once a packet
	 * arrives or the timeout elapses.
	 */
	final void setRunning(boolean running) {
		this.running = running;
	}
}
