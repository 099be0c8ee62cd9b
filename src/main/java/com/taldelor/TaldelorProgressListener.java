/*
 * Callback for download progress, giving the amount written so far and the total.
 */
package com.taldelor;

/**
 * Told how much of a download has been written.
 */
public interface TaldelorProgressListener {
	public void onProgress(long current, long total);
}
