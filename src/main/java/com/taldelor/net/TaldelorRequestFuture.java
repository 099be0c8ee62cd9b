/*
 * Future for one HTTP request that can abort the request's HttpPost when cancelled; its result is
 * the true or false set by handleRequest.
 */
package com.taldelor.net;

import com.taldelor.TaldelorProgressListener;

import java.util.concurrent.FutureTask;

import org.apache.http.client.methods.HttpRequestBase;

public class TaldelorRequestFuture extends FutureTask {
	private TaldelorProgressListener progressListener;
	private HttpRequestBase method;
	private int code;
	private boolean cancelled = false;
	
	public TaldelorRequestFuture(Runnable runnable) {
		// FutureTask records false when the task returns without an earlier set, and it ignores a
		// set after completion, so handleRequest's own set wins.
		super(runnable, false);
	}
	
	private void setProgressListener(TaldelorProgressListener progressListener){
		this.progressListener = progressListener;
	}

	@Override
	public boolean cancel(boolean flag) {
		synchronized (this) {
			this.cancelled = true;
			if (method != null)
				method.abort();
		}
		return super.cancel(flag);
	}

	public int getCode() {
		return this.code;
	}

	public HttpRequestBase getMethod() {
		return this.method;
	}

	public TaldelorProgressListener getProgressListener() {
		return this.progressListener;
	}

	public void set(Boolean flag){
		super.set(flag);
	}

	@Override
	public void set(Object obj) {
		set((Boolean) obj);
	}

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * Synchronized with cancel, so a cancel that arrives before the post is created still aborts
	 * it here.
	 */
	public synchronized void setMethod(HttpRequestBase method) {
		this.method = method;
		if ((this.cancelled) && (method != null))
			method.abort();
	}
}
