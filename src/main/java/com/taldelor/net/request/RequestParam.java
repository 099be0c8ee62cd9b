/*
 * Pairs a name with a value. Both are fixed at construction, and the constructor accepts null for
 * either.
 */
package com.taldelor.net.request;

/**
 * A form field or header of an API request.
 */
public final class RequestParam {
	private String name;
	private String value;

	public RequestParam(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public final String getName() {
		return name;
	}

	public final String getValue() {
		return value;
	}
}
