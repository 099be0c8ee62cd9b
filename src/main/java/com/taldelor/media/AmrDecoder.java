/*
 * Adapts the native Amrcodec decoder to AudioDecoder: init creates and initialises it, decode
 * forwards each frame, and exit shuts it down and drops it.
 */
package com.taldelor.media;

import com.zenlatix.codec.Amrcodec;

final public class AmrDecoder extends AudioDecoder {

	private Amrcodec codec;

	@Override
	final public int decode(byte[] src, short[] out, int offset) {
		return codec.amrDecode(src, out, 1, 0);
	}

	@Override
	final public void init() {
		codec = new Amrcodec();
		codec.decodeInit();
	}

	@Override
	final public void exit() {
		codec.decodeExit();
		codec = null;
	}

}
