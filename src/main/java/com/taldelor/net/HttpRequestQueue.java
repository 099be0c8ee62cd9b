/*
 * Sends API requests as HTTP POSTs on background executors and records each outcome on the request
 * and its future. The post and postInqueue overloads pack the request, URL and timeouts into a
 * Message. RequestDispatcher unpacks it and picks a concurrent pool for post or a single-thread
 * pool for postInqueue. A RequestTask then calls handleRequest, which builds the URL, adds the app
 * id and key parameters and calls sendHttp. Domain and keys are read when the task runs, not when
 * it is posted, and a Vector of signatures stops identical encrypted requests from being in flight
 * together.
 */
package com.taldelor.net;

import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.taldelor.absl.AbsHttpQueue;
import com.taldelor.net.request.ApiRequest;
import com.taldelor.net.request.RequestParam;
import com.taldelor.utils.ByteUtil;
import com.taldelor.utils.DesCipher;
import com.taldelor.utils.Log;
import com.taldelor.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

public final class HttpRequestQueue implements AbsHttpQueue {
	/**
	 * Package-private so RequestTask can read domain and keys directly when it runs; a setDomain
	 * or setKeys call made after posting but before the task starts is seen by that task.
	 */
	String domain;
	byte[] keys;
	private String appId;
	private RequestDispatcher dispatcher;
	/**
	 * Signatures of encrypted requests being sent now; access is synchronized on the Vector
	 * itself, so the contains check and the add in handleRequest act as one step.
	 */
	private Vector pending = new Vector();

	private HttpRequestQueue(String appId) {
		HandlerThread thread = new HandlerThread("http",
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		this.appId = appId;
		this.dispatcher = new RequestDispatcher(this);
	}

	public static AbsHttpQueue create(String appId) {
		return new HttpRequestQueue(appId);
	}

	/**
	 * Builds a signature that identifies an http request.
	 */
	private static String buildSignature(String url, List params,
			String entity, boolean isEncrypted) {
		// Joins url, entity, every param name and value, and the flag as "true" or "false", then
		// hashes it, so two requests match only when all of these are equal; a null url or entity
		// adds the text "null".
		StringBuffer buffer = new StringBuffer(url + entity);

		for (Iterator iter = params.iterator(); iter.hasNext();) {
			RequestParam param = (RequestParam) iter.next();
			buffer.append(param.getName()).append(param.getValue());
		}

		buffer.append(isEncrypted);

		String signature;

		try {
			byte[] digest = ByteUtil.md5Hex(buffer.toString().getBytes("utf-8"));
			signature = StringUtil.getString(digest);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// A random UUID never equals another signature, so a request signed this way is never
			// treated as a duplicate.
			signature = UUID.randomUUID().toString();
		}
		return signature;
	}

	private static HttpResponse sendHttp(TaldelorRequestFuture future, byte[] keys,
			String url, List params, String entity, List headers,
			HttpEntity byteEntity, boolean encrypted, int connectTimeout,
			int readTimeout) throws Exception {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();

			// set timeout
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
					connectTimeout);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(),
					readTimeout);

			HttpPost httpPost = new HttpPost(url);
			// remember method for cancel
			future.setMethod(httpPost);
			boolean find = false;

			if (byteEntity != null) {
				httpPost.setEntity(byteEntity);
				find = true;
			}

			if (!find && params != null) {
				if (encrypted) {
					// Added to the caller's header list before the header loop below runs, so it
					// is sent with this request.
					headers.add(new RequestParam("ENCRYPT", "AES"));

					byte[] source = StringUtil.getBytes(entity);

					// Pads to the next multiple of 8 with 1 to 8 zero bytes: 13 bytes get 3 (total
					// 16), and 16 bytes get a full 8 (total 24); padding is passed to
					// DesCipher.encrypt.
					int padding = 8 - (source.length % 8);
					byte[] src = new byte[source.length + padding];
					System.arraycopy(source, 0, src, 0, source.length);

					byte[] data = DesCipher.encrypt(keys, src, 0, padding);
					httpPost.setEntity(new ByteArrayEntity(data));
				} else {
					List list = new ArrayList();
					RequestParam param;
					for (Iterator iter = params.iterator(); iter.hasNext(); list
							.add(new BasicNameValuePair(param.getName(), param
									.getValue()))) {
						param = (RequestParam) iter.next();
					}					
					httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
				}
			}
			
			if (headers != null) {
				for (Iterator iter = headers.iterator(); iter.hasNext();) {
					RequestParam param = (RequestParam) iter.next();
					httpPost.addHeader(param.getName(), param.getValue());
				}
			}
			
			return httpClient.execute(httpPost);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Returns true on success, on a skipped duplicate, or when encrypted with no response; false
	 * on a non-200 status or an exception. Only the success path and the exception path set the
	 * future here.
	 */
	final boolean handleRequest(TaldelorRequestFuture future, byte[] keys,
			String domain, ApiRequest command, String url,
			boolean encrypted, int connectTimeout, int readTimeout) {
		HttpResponse response = null;
		String apiUrl = null;
		String signature = null;

		// skip a request whose signature is already pending
		if (encrypted)
			synchronized (this.pending) {
				// The signature is built before appId and data are added below, so it depends only
				// on what the caller set.
				ArrayList list = command.getParams();
				String entity = command.toString();
				command.getHeaders();
				command.getEntity();

				signature = buildSignature(url, list, entity, command.isEncrypted());

				if (this.pending.contains(signature))
					return true;

				this.pending.add(signature);
			}

		try {
			if (url == null)
				apiUrl = domain + command.getPath();
			else
				apiUrl = url + command.getPath();

			command.setParam(ApiRequest.KEY_APP_ID,
					URLEncoder.encode("" + this.appId));
			command.setParam(ApiRequest.KEY_DATA,
					StringUtil.getString(keys));

			response = HttpRequestQueue.sendHttp(future, keys, apiUrl,
					command.getParams(), command.toString(),
					command.getHeaders(), command.getEntity(),
					command.isEncrypted(), connectTimeout, readTimeout);

			if ((encrypted) && (response == null)) {
				return true;
			}
			int code = response.getStatusLine().getStatusCode();
			command.setStatusCode(code);
			Log.d("AsycRequest", "state code = " + code + ", " + apiUrl);

			// A non-200 response leaves the body unread and the future unset, so once the task
			// returns FutureTask completes it with its default false.
			if (code != 200) {
				command.setErrorCode(code);
				return false;
			}
			
			command.readResponse(
					response.getEntity().getContent(),
					response.getEntity().getContentLength());
			future.set(Boolean.valueOf(true));

			command.release();
		} catch (Exception e) {
			e.printStackTrace();
			future.set(Boolean.valueOf(false));
			command.setErrorCode(-100);
			return false;
		} finally {
			// The duplicate-skip return happens before this try, so only a request that added its
			// own signature removes it.
			if (encrypted)
				synchronized (this.pending) {
					this.pending.remove(signature);
				}
		}

		return true;

	}

	@Override
	public final String getDomain() {
		return this.domain;
	}

	@Override
	public final byte[] getKeys() {
		return this.keys;
	}

	@Override
	public final TaldelorRequestFuture post(ApiRequest request) {
		return post(request, null, 30000, 30000);
	}

	@Override
	public final TaldelorRequestFuture post(ApiRequest request, String url) {
		return post(request, url, 30000, 30000);
	}

	@Override
	public final TaldelorRequestFuture post(ApiRequest request,
			String url, int connectTimeout, int readTimeout) {
		// The Message only carries arguments to RequestDispatcher.submit; what 0 selects its
		// cached pool, so these posts run concurrently.
		Message message = new Message();
		message.what = 0;
		message.arg1 = connectTimeout;
		message.arg2 = readTimeout;
		HashMap params = new HashMap();
		params.put("command", request);
		params.put("url", url);
		message.obj = params;
		return this.dispatcher.submit(message, true);
	}

	@Override
	public final TaldelorRequestFuture postInqueue(ApiRequest request) {
		return postInqueue(request, null, 30000, 30000);
	}

	@Override
	public final TaldelorRequestFuture postInqueue(ApiRequest request,
			int connectTimeout, int readTimeout) {
		return postInqueue(request, null, connectTimeout, readTimeout);
	}

	@Override
	public final TaldelorRequestFuture postInqueue(ApiRequest request,
			String url) {
		return postInqueue(request, url, 30000, 30000);
	}

	@Override
	public final TaldelorRequestFuture postInqueue(ApiRequest request,
			String url, int connectTimeout, int readTimeout) {
		Message message = new Message();
		// what 1 selects the dispatcher's single-thread executor, so queued requests run one at a
		// time in submission order.
		message.what = 1;
		message.arg1 = connectTimeout;
		message.arg2 = readTimeout;
		HashMap params = new HashMap();
		params.put("command", request);
		params.put("url", url);
		message.obj = params;
		return this.dispatcher.submit(message, true);
	}

	@Override
	public final void setDomain(String domain) {
		this.domain = domain;
	}

	@Override
	public final void setKeys(byte[] keys) {
		this.keys = keys;
	}
}
