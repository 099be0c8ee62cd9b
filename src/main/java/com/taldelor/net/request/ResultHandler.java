/*
 * Declares a single callback that receives a request's integer result code.
 */
package com.taldelor.net.request;

/**
 * Takes the result code of a request.
 */
public interface ResultHandler {
	public void setResultCode(int code);
}
