/*
 * Holds the state of one HTTP API call and declares the callbacks a queue drives. Callers fill the
 * path, fields, headers and entity, and the queue attaches a future. Then either readResponse
 * passes the body to parseResponse, or setErrorCode routes a failure to onProgress. Subclasses
 * decide retrying, parsing, and how result codes reach their own callbacks. toString builds the
 * URL-encoded form body from the fields in insertion order.
 */
package com.taldelor.net.request;

import com.taldelor.net.TaldelorRequestFuture;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;

/**
 * One call of the HTTP API: a path under the domain the login server names, form fields, headers
 * and an optional entity. The HTTP queue posts it and hands back the response or the error.
 */
public abstract class ApiRequest {
	public static final String KEY_APP_ID = "AppKey";
	public static final String KEY_DATA = "Keys";

	private String path;
	/**
	 * Raw list of RequestParam. Its order is the order toString writes fields in.
	 */
	private ArrayList params = new ArrayList();
	private List headers = new ArrayList();
	private HttpEntity entity;
	private boolean encrypted = false;
	private int statusCode;
	private TaldelorRequestFuture future;

	protected ApiRequest(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public final ArrayList getParams() {
		return params;
	}

	public final List getHeaders() {
		return headers;
	}

	public final HttpEntity getEntity() {
		return entity;
	}

	public final void setEntity(HttpEntity entity) {
		this.entity = entity;
	}

	public final boolean isEncrypted() {
		return encrypted;
	}

	/**
	 * Sets a field, replacing one of the same name.
	 */
	public final void setParam(String name, String value) {
		// Linear search by exact, case-sensitive name. Only the first match is replaced, so later
		// entries of the same name added by addParam stay.
		for (int i = 0; i < params.size(); i++) {
			if (((RequestParam) params.get(i)).getName().equals(name)) {
				params.set(i, new RequestParam(name, value));
				return;
			}
		}
		// No field had this name, so it is appended at the end.
		params.add(new RequestParam(name, value));
	}

	public final void addParam(String name, String value) {
		// Appends without checking, so a repeated name appears twice and toString sends both.
		params.add(new RequestParam(name, value));
	}

	public final void addParam(String name, int value) {
		addParam(name, String.valueOf(value));
	}

	public final void addParam(String name, long value) {
		addParam(name, String.valueOf(value));
	}

	public final void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * An HTTP status other than 200, or -100 when the request failed.
	 */
	public final void setErrorCode(int code) {
		// Failures reach the same onProgress subclasses use, so they tell cases apart by code
		// alone: a 404 arrives as 404, a failed request as -100.
		onProgress(code);
	}

	public final boolean readResponse(InputStream in, long length) {
		return parseResponse(in, length);
	}

	public final void release() {
		// Drops only the entity reference; fields, headers and future are kept.
		entity = null;
	}

	public final void setFuture(TaldelorRequestFuture future) {
		this.future = future;
	}

	public final TaldelorRequestFuture getFuture() {
		return future;
	}

	public final TaldelorRequestFuture getResult() {
		// Returns the same future as getFuture.
		return future;
	}

	/**
	 * The form fields, URL-encoded: the body of a request sent encrypted.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Fields are joined by '&' in list order, and only values are URL-encoded; names are
		// appended as they are. A field a with value "x y" gives a=x+y, and a null value gives a=.
		for (int i = 0; i < params.size(); i++) {
			RequestParam p = (RequestParam) params.get(i);
			try {
				sb.append(i == 0 ? "" : "&").append(p.getName()).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java runtime must support, so encode does not throw
				// here.
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * The client's result code for a reply's status, as ModifyUserRequest and ReportRequest map it.
	 */
	protected static int resultOf(int status) {
		// For example, 200 maps to 0, 310 to 8, 300 to 2 and 500 to 9; any other status, such as
		// 404, maps to 9999.
		return status == 200 ? 0 : status == 310 ? 8 : status == 300 ? 2 : status == 500 ? 9 : 9999;
	}

	public abstract boolean isRetryable();

	/**
	 * Returns whether the body was handled. Every subclass shown returns true even when parsing
	 * fails, and reports the failure through its code instead.
	 */
	public abstract boolean parseResponse(InputStream in, long length);

	public abstract void onStart();

	/**
	 * Receives either an HTTP status or -100, both from setErrorCode.
	 */
	public abstract void onProgress(int code);
}
