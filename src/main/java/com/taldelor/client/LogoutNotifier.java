/*
 * Runnable that delivers one logout result code to every login listener, in the list's iteration
 * order.
 */
package com.taldelor.client;

import com.taldelor.TaldelorLoginListener;

import java.util.Iterator;

/**
 * reports the logout resultCode to each TaldelorLoginListener in owner.loginListeners
 */
final class LogoutNotifier implements Runnable {
	/**
	 * Passed to onLogout unchanged; nothing here checks or maps the value.
	 */
	private int resultCode;
	private ChatSession owner;
	LogoutNotifier(ChatSession owner,int resultCode) {
		this.owner=owner;
		this.resultCode=resultCode;
	}

	@Override
	public final void run() {
		// Holding the loginListeners lock during the callbacks blocks other code that locks the
		// list until all listeners return.
		synchronized (owner.loginListeners) {
			Iterator it=owner.loginListeners.iterator();
			while(it.hasNext()){
				// each listener call is isolated; one that throws does not stop the others
				try{
					((TaldelorLoginListener)it.next()).onLogout(owner.listener.getAppKey(), owner.listener.getUsername(), this.resultCode);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
