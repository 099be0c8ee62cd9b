/*
 * Turns a posted Message into a RequestTask wrapped in a TaldelorRequestFuture and runs it on one
 * of two executors, chosen by the message's what code.
 */
package com.taldelor.request;

import android.os.Message;

import com.taldelor.net.TaldelorRequestFuture;
import com.taldelor.net.request.ApiRequest;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class RequestDispatcher {
	private ExecutorService scheduledExecutor;
	private ExecutorService cachedExecutor;
	private HttpRequestQueue queue;

	public RequestDispatcher(HttpRequestQueue queue) {
		this.queue = queue;
		cachedExecutor = Executors.newCachedThreadPool();
		scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
	}

	public final TaldelorRequestFuture submit(Message msg, boolean async) {
		HashMap map = (HashMap) msg.obj;
		ApiRequest command = (ApiRequest) map.get("command");
		String url = (String) map.get("url");
		ExecutorService service = null;
		// 0 uses the cached pool, where requests run concurrently; 1 uses the single-thread
		// executor, where they run strictly in submission order.
		switch (msg.what) {
		case 0:
			service = cachedExecutor;
			break;
		case 1:
			service = scheduledExecutor;
			break;
		}

		RequestTask task = new RequestTask(queue, msg.arg1, msg.arg2, command, url, true);
		TaldelorRequestFuture future = new TaldelorRequestFuture(task);
		// The task completes its future, so the link is made before execute; the task is always
		// built with async true.
		task.future = future;
		service.execute(future);
		return future;
	}
}
