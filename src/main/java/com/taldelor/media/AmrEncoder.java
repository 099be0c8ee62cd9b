/*
 * Wraps the native Amrcodec encoder as an AudioEncoder: init creates it with the shared static
 * settings, setSoundTouch configures it, encode forwards frames, and exit shuts it down and clears
 * it.
 */
package com.taldelor.media;

import com.zenlatix.codec.Amrcodec;

final public class AmrEncoder extends AudioEncoder {
	
	/**
	 * Static, so every instance passes the same values to encodeInit.
	 */
	private static int bitRateMode = 1;
	private static int flags = 0;

	private Amrcodec codec;

	@Override
	final public void init() {
		codec = new Amrcodec();
		codec.encodeInit(bitRateMode, flags);
	}
	
	@Override
	final public void setSoundTouch(int mode, float gain) {
		codec.enableSoundTouch(mode, gain);
	}

	@Override
	final public short[] encode(short[] src, int offset, byte[] out, int maxOut,
			int reserved1, int reserved2) {
		// The codec always receives a start of 0 and a limit of 160, matching the 160-sample
		// frames TaldelorRecoder supplies.
		return codec.amrEncode(src, 0, out, 160, 0, 0);
	}

	@Override
	final public void exit() {
		codec.encodeExit();
		codec = null;
	}

	@Override
	final public AudioEncoder getSelf() {
		return this;
	}
}
