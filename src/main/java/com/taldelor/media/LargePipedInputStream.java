/*
 * Pipe reader with a 64 KiB buffer, the size BoundedPipedOutputStream checks free space against;
 * finalize closes it, and isClosed reports whether the inherited buffer is null.
 */
package com.taldelor.media;

import java.io.PipedInputStream;

public final class LargePipedInputStream extends PipedInputStream {
	
	public LargePipedInputStream() {
		super(64 * 1024);
	}

	protected final void finalize() throws Throwable {
		super.finalize();
		close();
	}
	
	private long position;

	private void setPosition(long position) {
		this.position = position;
	}

	private synchronized boolean isClosed() {
		return buffer == null;
	}

	private long getPosition() {
		return position;
	}
}
