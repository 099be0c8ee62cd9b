/*
 * Runnable that delivers one login result to every login listener, in the list's iteration order.
 */
package com.taldelor.client;

import com.taldelor.TaldelorLoginListener;

import java.util.Iterator;

/**
 * reports resultCode to each TaldelorLoginListener held in owner.loginListeners
 */
final class LoginNotifier implements Runnable{
	private ChatSession owner;
	/**
	 * Passed to onLogin unchanged; TaldelorLoginListener treats 0 as success.
	 */
	private int resultCode;
	LoginNotifier(ChatSession owner,int resultCode){
		this.owner=owner;
		this.resultCode=resultCode;
	}
	@Override
	public final void run() {
		// The lock is held across all callbacks, so other code that locks loginListeners waits
		// until every listener returns.
		synchronized (owner.loginListeners) {
			Iterator it=owner.loginListeners.iterator();
			while(it.hasNext()){
				// a listener that throws is printed and skipped, so the rest still get onLogin
				try{
					((TaldelorLoginListener)it.next()).onLogin(owner.listener.getAppKey(), owner.listener.getUsername(),resultCode);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
