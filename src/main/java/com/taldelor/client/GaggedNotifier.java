/*
 * Runnable that turns a gag notice held in a ListResponse into onGagged calls on every user
 * listener. It builds a new TaldelorUser and TaldelorRoom for each listener.
 */
package com.taldelor.client;

import com.taldelor.TaldelorUserListener;
import com.taldelor.bean.TaldelorRoom;
import com.taldelor.bean.TaldelorUser;
import com.taldelor.net.online.ListResponse;

import java.util.Iterator;

/**
 * tells each TaldelorUserListener in owner.userListeners about the gag state of the user named first in
 * gagInfo
 */
final class GaggedNotifier implements Runnable{
	/**
	 * names[0] is the gagged user; values[0] and values[1] give the gag state and the room id.
	 */
	private ListResponse gagInfo;
	private ChatSession owner;
	GaggedNotifier(ChatSession owner,ListResponse gagInfo){
		this.owner=owner;
		this.gagInfo=gagInfo;
	}
	@Override
	public final void run() {
		synchronized (owner.userListeners) {
			Iterator it=owner.userListeners.iterator();
			// Example: names {"a"} and values {0, 12} give user a, gagged true and a room built
			// from 12; values {1, 0} give gagged false and a null room, meaning everywhere.
			while(it.hasNext()){
				// gagInfo must carry at least one name and two values; otherwise the
				// index error is caught and printed for each listener
				try{
					// first value 0 marks the user as gagged; second value is a room id, 0 for none
					((TaldelorUserListener)it.next()).onGagged(owner.listener.getAppKey(), owner.listener.getUsername(), new TaldelorUser(gagInfo.getNames()[0]), gagInfo.getValues()[0]==0, gagInfo.getValues()[1]==0?null:new TaldelorRoom(gagInfo.getValues()[1]));
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
