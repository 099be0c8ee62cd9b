/*
 * Unchecked exception named for encoding errors; its four constructors hand an optional message
 * and cause unchanged to RuntimeException, so callers need not declare it.
 */
package com.taldelor.exception;

public class TaldelorEncodException extends RuntimeException{

	public TaldelorEncodException() {
		super();
	}
	
	public TaldelorEncodException(String detailMessage) {
		super(detailMessage);
	}

	public TaldelorEncodException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public TaldelorEncodException(Throwable throwable) {
		super(throwable);
	}

}
