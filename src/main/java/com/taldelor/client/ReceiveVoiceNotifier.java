/*
 * Runnable that hands an incoming voice stream from user in room to every room listener.
 */
package com.taldelor.client;

import com.taldelor.TaldelorRoomListener;
import com.taldelor.bean.TaldelorRoom;
import com.taldelor.bean.TaldelorUser;
import com.taldelor.media.LargePipedInputStream;

import java.util.Iterator;

/**
 * delivers incoming voice from user in room to every room listener
 */
final class ReceiveVoiceNotifier implements Runnable{
	private TaldelorRoom room;
	private TaldelorUser user;
	/**
	 * Exposed to listeners only as an InputStream. Reads by one listener consume data that later
	 * listeners then cannot see.
	 */
	private LargePipedInputStream voiceData;
	private ChatSession owner;
	ReceiveVoiceNotifier(ChatSession owner,TaldelorRoom room,TaldelorUser user,LargePipedInputStream voiceData){
		this.owner=owner;
		this.room=room;
		this.user=user;
		this.voiceData=voiceData;
	}
	@Override
	public final void run() {
		// The lock is held while each listener runs, so a listener that reads the stream to its
		// end holds off other code that locks roomListeners.
		synchronized (owner.roomListeners) {
			Iterator it=owner.roomListeners.iterator();
			while(it.hasNext()){
				// every listener gets the same voiceData instance; no per-listener copy is made
				// here, and a throwing listener is only printed
				try{
					((TaldelorRoomListener)it.next()).onReceiveVoice(owner.listener.getAppKey(), owner.listener.getUsername(),room,user,voiceData);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
