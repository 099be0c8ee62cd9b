/*
 * Unchecked exception named for thread errors, offering the four usual RuntimeException
 * constructors that forward an optional message and cause unchanged.
 */
package com.taldelor.exception;

public class TaldelorThreadException extends RuntimeException{

	public TaldelorThreadException() {
		super();
	}
	
	public TaldelorThreadException(String detailMessage) {
		super(detailMessage);
	}

	public TaldelorThreadException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public TaldelorThreadException(Throwable throwable) {
		super(throwable);
	}

}
