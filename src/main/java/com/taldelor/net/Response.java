package com.taldelor.net;

/**
 * A packet read from the server.
 */
public interface Response extends Decryptable {
}
