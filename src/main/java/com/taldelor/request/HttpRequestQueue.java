/*
 * Sends ApiRequest commands as background HTTP POST calls. Each post method packs the command, an
 * optional url and two timeouts into a Message for a RequestDispatcher. The dispatcher runs a
 * RequestTask, which calls executeRequest. executeRequest adds the app id and key data, builds the
 * body through openConnection, and reads a 200 response into the command. The domain and keys
 * fields are read by RequestTask when the task runs, not when it is posted.
 */
package com.taldelor.request;

import android.os.Message;

import com.taldelor.absl.AbsHttpQueue;
import com.taldelor.net.TaldelorRequestFuture;
import com.taldelor.net.request.ApiRequest;
import com.taldelor.net.request.RequestParam;
import com.taldelor.utils.ByteUtil;
import com.taldelor.utils.DesCipher;
import com.taldelor.utils.Log;
import com.taldelor.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;

public final class HttpRequestQueue implements AbsHttpQueue {
	/**
	 * Signatures of requests now in flight, guarded by synchronizing on the vector itself, so
	 * identical concurrent posts run only once.
	 */
	private Vector pending = new Vector();
	private RequestDispatcher dispatcher;
	private String clientId;
	/**
	 * Fallback base URL used when a post gives no url; because it is read at run time, setDomain
	 * also affects requests not yet started.
	 */
	String domain;
	byte[] keys;

	private HttpRequestQueue(String uid) {
		this.clientId = uid;
		this.dispatcher = new RequestDispatcher(this);
	}

	public static AbsHttpQueue create(String uid) {
		return new HttpRequestQueue(uid);
	}

	/**
	 * Fingerprints a request by hashing, with MD5, the url, the command text, every parameter name
	 * and value in list order, and the encrypt flag. A null domain is concatenated as the text
	 * null. If UTF-8 encoding fails, a random UUID is returned, so that request can never match
	 * another.
	 */
	private static String sign(String domain, List params, String command, boolean encrypt) {
		String result = null;

		StringBuffer buffer = new StringBuffer(domain + command);
		Iterator iterator = params.iterator();
		while (true) {
			if (iterator.hasNext()) {
				RequestParam param = (RequestParam) iterator.next();
				buffer = buffer.append(param.getName()).append(param.getValue());
			} else {
				buffer = buffer.append(encrypt);
				try {
					byte[] digest = ByteUtil.md5Hex(buffer.toString().getBytes("utf-8"));
					result = StringUtil.getString(digest);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					result = UUID.randomUUID().toString();
				}
				break;
			}
		}

		return result;
	}

	private static HttpURLConnection openConnection(byte[] keys, String domain, List params, String body,
			List headers, HttpEntity entity, boolean encrypt, int connectTimeout, int readTimeout) {

		HttpURLConnection conn = null;

		try {
			boolean create = entity != null;
			// With neither an entity nor parameters there is nothing to send, so null is returned
			// and the caller treats it as failure.
			if (!create && params == null) {
				return conn;
			}
			byte[] content = new byte[0];
			if (create) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				entity.writeTo(out);
				content = out.toByteArray();
			} else if (encrypt) {
				headers.add(new RequestParam("ENCRYPT", "AES"));
				int layout = 8;

				byte[] temp = StringUtil.getBytes(body);
				int len = layout - temp.length % layout;
				byte[] data = new byte[temp.length + len];
				System.arraycopy(temp, 0, data, 0, temp.length);

				content = DesCipher.encrypt(keys, data, 0, len);
			} else {
				// The plain form body writes each pair as name=value followed by &, values as
				// given, so a=1, b=2 gives a=1&b=2&.
				StringBuffer buffer = new StringBuffer();
				if (params != null) {
					Iterator iter = params.iterator();
					while (iter.hasNext()) {
						RequestParam pair = (RequestParam) iter.next();
						buffer.append(pair.getName());
						buffer.append("=");
						buffer.append(pair.getValue());
						buffer.append("&");
					}
					content = StringUtil.getBytes(buffer.toString());
				}
			}

			try {
				conn = (HttpURLConnection) new URL(domain).openConnection();
				conn.setConnectTimeout(connectTimeout);
				conn.setReadTimeout(readTimeout);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setUseCaches(false);
				if (headers != null) {
					// 循环添加头到conn
					Iterator iter = headers.iterator();
					while (iter.hasNext()) {
						RequestParam h = (RequestParam) iter.next();
						// 设置头
						conn.setRequestProperty(h.getName(), h.getValue());
					}
				}
				// Entity requests keep the entity's own content type; both encrypted and plain
				// bodies are labelled form-urlencoded.
				conn.setRequestProperty("Content-Type",
						create ? entity.getContentType().getValue() : "application/x-www-form-urlencoded");
				conn.getOutputStream().write(content);
				conn.getOutputStream().flush();
			} catch (Exception e) {
				e.printStackTrace();
				// 失败时断开conn；成功时由调用者读完响应后断开
				if (conn != null)
					conn.disconnect();
				return null;
			}

		} catch (Exception e) {
			conn = null;
		}
		return conn;
	}

	/**
	 * Runs one request on the calling thread and returns true only when a 200 response was read.
	 * For async calls, a duplicate of an in-flight signature returns true at once and leaves the
	 * future unset. Exceptions set the future false and error code -100. Any opened connection is
	 * disconnected, and the signature is removed, in finally.
	 */
	final boolean executeRequest(TaldelorRequestFuture future, byte[] keys, String domain, ApiRequest command, String url,
			boolean async, int connectTimeout, int readTimeout) {

		String execId = null;
		if (async) {
			synchronized (pending) {
				List params = command.getParams();
				String commandString = command.toString();
				List heads = command.getHeaders();
				HttpEntity entity = command.getEntity();
				execId = sign(url, params, commandString, command.isEncrypted());
				// This return comes before the try, so the finally block never removes the
				// signature that belongs to the running duplicate.
				if (pending.contains(execId)) {
					return true;
				}
				pending.add(execId);
			}
		}
		boolean bSuccess = false;
		HttpURLConnection conn = null;

		try {
			String apiUrl = null;
			if (url == null) {
				apiUrl = domain + command.getPath();
			} else {
				apiUrl = url + command.getPath();
			}
			// Both values are set before openConnection, so they go out with the request; only the
			// app id is URL-encoded.
			command.setParam(ApiRequest.KEY_APP_ID, URLEncoder.encode("" + clientId));
			command.setParam(ApiRequest.KEY_DATA, StringUtil.getString(keys));
			conn = openConnection(keys, apiUrl, command.getParams(), command.toString(), command.getHeaders(),
					command.getEntity(), command.isEncrypted(), connectTimeout, readTimeout);

			// On status 200 the response is read into the command before the future is completed,
			// and then the command is released; any other status is stored as its error code.
			if (async) {
				if (conn != null) {
					int statusCode = conn.getResponseCode();
					command.setStatusCode(statusCode);
					Log.d("AsycRequest", "state code = " + statusCode + ", " + apiUrl);

					if (statusCode == HttpStatus.SC_OK) {
						command.readResponse(conn.getInputStream(), conn.getContentLength());
						future.set(Boolean.valueOf(true));
						bSuccess = true;
						command.release();
					} else {
						command.setErrorCode(statusCode);
					}

				} else {
					future.set(Boolean.valueOf(false));
					command.setErrorCode(-100);
				}

			} else {
				int statusCode = conn.getResponseCode();
				command.setStatusCode(statusCode);
				Log.d("AsycRequest", "state code = " + statusCode + ", " + apiUrl);

				if (statusCode == HttpStatus.SC_OK) {
					command.readResponse(conn.getInputStream(), conn.getContentLength());

					future.set(Boolean.valueOf(true));

					bSuccess = true;
					command.release();
				} else {
					command.setErrorCode(statusCode);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			future.set(Boolean.valueOf(false));
			bSuccess = false;
			command.setErrorCode(-100);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (async) {
				synchronized (this.pending) {
					pending.remove(execId);
				}
			}
		}

		return bSuccess;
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
	public final TaldelorRequestFuture post(ApiRequest command) {
		// Default connect and read timeouts are 30000 ms each; a null url means the queue domain
		// is used.
		return this.post(command, null, 30000, 30000);
	}

	@Override
	public final TaldelorRequestFuture post(ApiRequest params, String domain) {
		return this.post(params, domain, 30000, 30000);
	}

	@Override
	public final TaldelorRequestFuture post(ApiRequest params, String domain, int connectTimeout, int readTimeout) {

		Message msg = new Message();
		// what 0 selects the dispatcher's cached pool, so these posts may run in parallel; arg1
		// and arg2 carry the timeouts.
		msg.what = 0;
		msg.arg1 = connectTimeout;
		msg.arg2 = readTimeout;
		HashMap map = new HashMap();
		map.put("command", params);
		map.put("url", domain);
		msg.obj = map;

		return this.dispatcher.submit(msg, true);
	}

	@Override
	public final TaldelorRequestFuture postInqueue(ApiRequest command) {
		return this.postInqueue(command, null, 30000, 30000);
	}

	@Override
	public final TaldelorRequestFuture postInqueue(ApiRequest params, int connectTimeout, int readTimeout) {
		return this.postInqueue(params, null, connectTimeout, readTimeout);
	}

	@Override
	public final TaldelorRequestFuture postInqueue(ApiRequest params, String domain) {
		return this.postInqueue(params, domain, 30000, 30000);
	}

	@Override
	public final TaldelorRequestFuture postInqueue(ApiRequest params, String domain, int connectTimeout, int readTimeout) {
		Message msg = new Message();
		// what 1 selects the single-thread executor, so queued requests run one at a time in
		// submission order.
		msg.what = 1;
		msg.arg1 = connectTimeout;
		msg.arg2 = readTimeout;
		HashMap map = new HashMap();
		map.put("command", params);
		map.put("url", domain);
		msg.obj = map;

		return dispatcher.submit(msg, true);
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
