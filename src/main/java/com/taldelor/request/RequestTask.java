/*
 * Runnable that carries one request's command, url and timeouts, and when run passes them to
 * HttpRequestQueue.executeRequest along with the queue's current keys and domain.
 */
package com.taldelor.request;

import com.taldelor.net.TaldelorRequestFuture;
import com.taldelor.net.request.ApiRequest;

final class RequestTask implements Runnable {
	private HttpRequestQueue queue;
	/**
	 * Assigned by RequestDispatcher after construction and completed by executeRequest, so it must
	 * be set before run.
	 */
	TaldelorRequestFuture future;
	private int connectTimeout;
	private int readTimeout;
	private ApiRequest command;
	private String url;
	private boolean async;

	public RequestTask(HttpRequestQueue queue, int connectTimeout, int readTimeout, ApiRequest command, String url,
			boolean async) {
		this.queue = queue;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
		this.command = command;
		this.url = url;
		this.async = async;
	}

	@Override
	public final void run() {
		this.queue.executeRequest(this.future, this.queue.keys, this.queue.domain, this.command, this.url, this.async,
				this.connectTimeout, this.readTimeout);
	}
}
