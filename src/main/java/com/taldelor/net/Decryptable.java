/*
 * Packet body that is Cloneable and Serializable; encode gives wire bytes and decrypt returns a
 * Decryptable.
 */
package com.taldelor.net;

import java.io.Serializable;

/**
 * A packet body that is encoded for the wire and decrypted from it. Packets are cloned from the
 * prototypes in PacketType.
 */
public interface Decryptable extends Cloneable, Serializable {
	public byte[] encode();

	public Decryptable decrypt();
}
