package com.taldelor.media;

/**
 * Callbacks from the recorder thread: start, each encoded chunk with its duration in milliseconds,
 * and stop with any exception.
 */
public interface TaldelorRecordListener {

	public void onRocoderStart(TaldelorRecoder recoder);

	public void onRecoding(TaldelorRecoder recoder, byte[] data, int offset,
			int samples, long ms);

	public void onRecoderStop(TaldelorRecoder recoder, Exception e);
}
