/*
 * Enumerates client platforms for the login request; only Android exists.
 */
package com.taldelor.net.types;

/**
 * The client's platform. The ordinal is sent in the login request.
 */
public enum LoginType {
	ANDROID
}
