/*
 * Turns a Message from HttpRequestQueue into a RequestTask wrapped in a TaldelorRequestFuture and
 * runs it on one of two executors: the cached pool for what 0 or the single-thread executor for
 * what 1.
 */
package com.taldelor.net;

import android.os.Message;

import com.taldelor.net.request.ApiRequest;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class RequestDispatcher {
	private ExecutorService cachedPool;
	private ExecutorService scheduledPool;
	private HttpRequestQueue httpQueue;

	public RequestDispatcher(HttpRequestQueue httpQueue) {
		this.httpQueue = httpQueue;
		this.cachedPool = Executors.newCachedThreadPool();
		this.scheduledPool = Executors.newSingleThreadScheduledExecutor();
	}

	public final TaldelorRequestFuture submit(Message message, boolean needSig) {
		HashMap params = (HashMap) message.obj;
		ApiRequest command = (ApiRequest) params.get("command");
		String url = (String) params.get("url");
		int connectTimeout = message.arg1;
		int readTimeout = message.arg2;

		ExecutorService threadPool;
		switch (message.what) {
		case 0:
			threadPool = this.cachedPool;
			break;
		case 1:
			threadPool = this.scheduledPool;
			break;
		default:
			threadPool = null;
		}

		RequestTask task;
		TaldelorRequestFuture future;

		task = new RequestTask(this.httpQueue, connectTimeout, readTimeout, command,
				url, true);

		future = new TaldelorRequestFuture(task);
		// Must be set before execute, because the running task uses its future to record the HTTP
		// method and the result.
		task.future = future;

		threadPool.execute(future);

		return future;
	}
}
