/*
 * HTTP layer contract: it holds a domain string and a key byte array, set through the setters.
 * Every post and postInqueue call returns a TaldelorRequestFuture for its request. The overloads
 * add an explicit url and connect and read timeouts.
 */
package com.taldelor.absl;

import com.taldelor.net.TaldelorRequestFuture;
import com.taldelor.net.request.ApiRequest;

/**
 * Sends API requests over HTTP to the domain the login server names. post runs requests side by
 * side, postInqueue one after another.
 */
public interface AbsHttpQueue {
	public String getDomain();

	public byte[] getKeys();

	public void setDomain(String domain);

	public void setKeys(byte[] keys);

	public TaldelorRequestFuture post(ApiRequest request);

	public TaldelorRequestFuture post(ApiRequest request, String url);

	public TaldelorRequestFuture post(ApiRequest request, String url, int connectTimeout, int readTimeout);

	public TaldelorRequestFuture postInqueue(ApiRequest request);

	public TaldelorRequestFuture postInqueue(ApiRequest request, int connectTimeout, int readTimeout);

	public TaldelorRequestFuture postInqueue(ApiRequest request, String url);

	public TaldelorRequestFuture postInqueue(ApiRequest request, String url, int connectTimeout, int readTimeout);
}
