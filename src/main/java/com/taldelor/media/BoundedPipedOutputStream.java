/*
 * Pipe writer that fails fast with an IOException when the connected reader's 64 KiB buffer lacks
 * room, instead of blocking until the reader drains it.
 */
package com.taldelor.media;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public final class BoundedPipedOutputStream extends PipedOutputStream {

	private PipedInputStream input;
	
	final public synchronized void connect(PipedInputStream snk)
			throws IOException {
		input = snk;
		super.connect(snk);
	}
	
	final public synchronized void write(final byte[] buffer, int offset,
			int len) throws IOException {
		// Free space is 65536 minus unread bytes; with 65000 unread only 536 fit, so a 1000-byte
		// write throws and nothing is written.
		if (64 * 1024 - input.available() < len) {
			throw new IOException("buffer overflow...");
		}
		super.write(buffer, offset, len);
	}
}
