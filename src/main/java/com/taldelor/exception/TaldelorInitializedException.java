/*
 * Unchecked exception named for initialisation errors, with the four usual constructors forwarding
 * an optional message and cause straight to RuntimeException, so no throws clause is needed.
 */
package com.taldelor.exception;

public class TaldelorInitializedException extends RuntimeException{

	public TaldelorInitializedException() {
		super();
	}
	
	public TaldelorInitializedException(String detailMessage) {
		super(detailMessage);
	}

	public TaldelorInitializedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public TaldelorInitializedException(Throwable throwable) {
		super(throwable);
	}

}
