package com.taldelor.absl;

/**
 * Runs the library's callbacks on the host's thread.
 */
public interface AbsHandler {
	public void postAbs(Runnable runnable);
}
