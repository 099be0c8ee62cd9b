/*
 * Unchecked exception named for read timeouts; each of its four constructors only passes the given
 * message and cause on to RuntimeException, unchanged.
 */
package com.taldelor.exception;

public class TaldelorReadTimoutException extends RuntimeException{

	public TaldelorReadTimoutException() {
		super();
	}
	
	public TaldelorReadTimoutException(String detailMessage) {
		super(detailMessage);
	}

	public TaldelorReadTimoutException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public TaldelorReadTimoutException(Throwable throwable) {
		super(throwable);
	}

}
