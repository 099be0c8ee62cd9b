/*
 * Enumerates the kinds of login name; only the user id kind exists.
 */
package com.taldelor.net.types;

/**
 * What the login name is. The ordinal is sent in the login request.
 */
public enum ElementType {
	ELT_USERID
}
