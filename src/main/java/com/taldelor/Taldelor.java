/*
 * A lazily made singleton: init wraps the host objects once, and every API built by
 * makeTaldelorAPIForUser shares that context, bundle, handler and HTTP queue. init must run before
 * makeTaldelorAPIForUser or getApplicationContext, which otherwise hand out null fields.
 */
package com.taldelor;

import android.content.Context;
import android.os.Bundle;

import com.taldelor.absl.AbsBundle;
import com.taldelor.absl.AbsContext;
import com.taldelor.absl.AbsHandler;
import com.taldelor.absl.AbsHttpQueue;
import com.taldelor.client.TaldelorClient;
import com.taldelor.context.ContextAdapter;
import com.taldelor.context.HandlerAdapter;
import com.taldelor.net.HttpRequestQueue;

/**
 * The library's entry. init takes the host context and a bundle with the app key under
 * "taldelor.app.appkey"; it must run on a thread with a Looper, where every callback then runs.
 */
public final class Taldelor {
	private static Taldelor instance;

	private AbsContext context;
	private AbsBundle bundle;
	private AbsHandler handler;
	private AbsHttpQueue httpQueue;
	private String appKey;

	private Taldelor() {
	}

	/**
	 * Synchronized so two threads racing on first use still get one instance.
	 */
	public static synchronized Taldelor getInstance() {
		if (instance == null)
			instance = new Taldelor();
		return instance;
	}

	/**
	 * Calling init again replaces every shared object, the HTTP queue included.
	 */
	public void init(Context context, Bundle bundle) {
		this.context = new ContextAdapter(context);
		this.bundle = new AbsBundle(bundle);
		this.appKey = bundle.getString("taldelor.app.appkey");
		this.handler = new HandlerAdapter();
		// The queue is created per app key; a bundle without the key passes null.
		this.httpQueue = HttpRequestQueue.create(appKey);
	}

	public TaldelorAPI makeTaldelorAPIForUser(String username) {
		// Each call builds a new client, so two calls for the same user give two separate sessions
		// over the same shared objects.
		return new TaldelorClient(context, appKey, username, bundle, handler, httpQueue);
	}

	public AbsContext getApplicationContext() {
		return context;
	}
}
