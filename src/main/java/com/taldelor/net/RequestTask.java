/*
 * Runs one request on an executor thread by calling HttpRequestQueue.handleRequest with the
 * queue's current keys and domain; the boolean it returns is dropped, so outcomes are seen only
 * through the future and the request object.
 */
package com.taldelor.net;

import com.taldelor.net.request.ApiRequest;

final class RequestTask implements Runnable {
	TaldelorRequestFuture future;
	private HttpRequestQueue queue;
	private int connectTimeout;
	private int readTimeout;
	private ApiRequest command;
	private String url;
	private boolean encrypted;

	public RequestTask(HttpRequestQueue httpQueue, int timeout,
			int readTimeout, ApiRequest command, String url,
			boolean encrypted) {
		this.queue = httpQueue;
		this.connectTimeout = timeout;
		this.readTimeout = readTimeout;
		this.command = command;
		this.url = url;
		this.encrypted = encrypted;
	}

	@Override
	public final void run() {
		this.queue.handleRequest(this.future, this.queue.keys,
				this.queue.domain, this.command, this.url,
				this.encrypted, this.connectTimeout, this.readTimeout);
	}
}
