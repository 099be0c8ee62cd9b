/*
 * Declares a single no-argument completion hook for upload callers.
 */
package com.taldelor.net.connection;

public interface UploadCallback {
	void onComplete();
}
