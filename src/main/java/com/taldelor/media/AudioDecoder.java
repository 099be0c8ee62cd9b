/*
 * Decoder with init and exit hooks around decode, which fills out from offset with the samples of
 * one encoded frame.
 */
package com.taldelor.media;

/**
 * Turns one encoded frame into PCM samples.
 */
public abstract class AudioDecoder {

	public abstract int decode(byte[] src, short[] out, int offset);

	public abstract void init();

	public abstract void exit();
}
