/*
 * Names the two ways a packet body is sent: plain or encrypted.
 */
package com.taldelor.net.encrypt;

/**
 * How a packet body travels. The ordinal is the first header byte on the wire.
 */
public enum EncryptType {
	UNECRYPT, ENCRYPT
}
